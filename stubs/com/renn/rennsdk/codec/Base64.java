// Stand-in for the Renren SDK's Base64 codec: hands on to commons-codec (standard alphabet, no line breaks).
package com.renn.rennsdk.codec;

public class Base64 {
    public static byte[] encodeBase64(byte[] binaryData) {
        return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64Data);
    }
}
