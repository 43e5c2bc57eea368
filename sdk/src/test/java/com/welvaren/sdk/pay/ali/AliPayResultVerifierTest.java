/*
 * Checks checkResult on built result strings: sign_type RSA gives 1, RSA2 gives 2, and text that
 * is not in the result format gives 0.
 */
package com.welvaren.sdk.pay.ali;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayResultVerifierTest {

    private static String result(String signType) {
        // Builds a successful answer with resultStatus 9000 that differs only in its sign_type
        // value.
        return "resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"&sign_type=\""
                + signType + "\"&sign=\"c2lnbmF0dXJl\"}";
    }

    @Test
    public void checkResult() {
        assertEquals(1, new AliPayResultVerifier(result("RSA")).checkResult());
        assertEquals(2, new AliPayResultVerifier(result("RSA2")).checkResult());
        assertEquals(0, new AliPayResultVerifier("not a result").checkResult());
    }
}
