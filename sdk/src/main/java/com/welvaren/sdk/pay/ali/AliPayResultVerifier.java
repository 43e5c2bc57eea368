/*
 * Checks a payment result string by splitting it on semicolons, taking the quoted result field and
 * verifying its signature against a built-in public key through RsaVerifier. It returns a status
 * code instead of throwing, so callers must handle 0, 1 and 2.
 */
package com.welvaren.sdk.pay.ali;

import org.json.JSONObject;

/** 
 * 支付宝签名校验 
 */  
public class AliPayResultVerifier {  
  
    String signedData;  
  
    public AliPayResultVerifier(String signedData) {  
        this.signedData = signedData;  
    }  
  
    /** 
     * 验证签名：RSA校验不通过返回1，否则返回2，解析异常返回0
     */  
    public int checkResult() {  
        // Starts at 1 so that the early return inside the signature check reports a failed check.
        int resultStatus = 1;  
        try {  
            JSONObject jsonObject = ResultParser.parse(signedData, ";");  
            String resultStr = jsonObject.getString("result");  
            // Drops the first and last character, expected to be surrounding quotes; a value
            // shorter than two characters throws and yields 0.
            resultStr = resultStr.substring(1, resultStr.length() - 1);  
            int signIndex = resultStr.indexOf("&sign_type=");  
            // The signed content is everything before &sign_type=; if that marker is absent,
            // indexOf gives -1, substring throws, and the result is 0.
            String content = resultStr.substring(0, signIndex);  
  
            JSONObject resultObj = ResultParser.parse(resultStr, "&");  
            String signType = resultObj.getString("sign_type").replace("\"", "");  
            String sign = resultObj.getString("sign").replace("\"", "");  
            // Only an RSA sign type is verified; any other sign type skips the check and reaches
            // status 2.
            if (signType.equalsIgnoreCase("RSA") && !RsaVerifier.verifySignature(content, sign,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCeBjvzwK3FjOwMXLGqKoK1uz/YgRvTiEQ+Hs1R 4V484e3Sgp5TGUDKTFsk8MhbRpGTLU50UkUw2HhnlYU41S6bzkXUcD4wEMYFQtMZ9gD72MzvKkWi zDE/BKTUTEPaqeM95ZRLY5uZmsoBdqbK/s2IdPjlLQjMeEgX7w5fHdLI6QIDAQAB")) {
                return resultStatus;  
            }  
            resultStatus = 2;  
        } catch (Exception e) {  
            e.printStackTrace();
            com.welvaren.sdk.ErrorReporter.report(e);
            resultStatus = 0;
        }  
        return resultStatus;  
    }  
}
