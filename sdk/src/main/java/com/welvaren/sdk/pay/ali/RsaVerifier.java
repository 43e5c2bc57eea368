/*
 * Verifies a SHA1withRSA signature over content with an X.509-encoded public key, where both key
 * and signature arrive as Base64 text.
 */
package com.welvaren.sdk.pay.ali;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier {
    public static boolean verifySignature(String content,
            String base64Signature, String base64PublicKey) {
        final String SIGN_ALGORITHMS = "SHA1WithRSA";
        // Any failure in decoding, key parsing or verification is reported and becomes false, so
        // callers never see an exception.
        boolean result = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Util.decode(base64PublicKey);
            PublicKey publicKey = keyFactory
                    .generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);
            signature.initVerify(publicKey);
            // The content is hashed as UTF-8 bytes, so it must match the bytes that were signed
            // exactly.
            signature.update(content.getBytes("utf-8"));

            byte[] signed = Base64Util.decode(base64Signature);
            result = signature.verify(signed);

        } catch (Exception e) {  
            e.printStackTrace();
            com.welvaren.sdk.ErrorReporter.report(e);  
            result = false;
        }
        return result;
    }
}
