package ru.ZalteVio.JCP.Digest;

import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;

/**
 * Stands in for the JCP library's GOST R 34.11-2012 (256-bit) digest, handing on to
 * BouncyCastle's.
 */
public class GostDigest2012_256 {

    private final GOST3411_2012_256Digest digest = new GOST3411_2012_256Digest();

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    public byte[] digest() {
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }
}
