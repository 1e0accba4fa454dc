/*
 * A java.security.Key that also exposes its KeyInterface spec and can be cleared.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.Key;

@SuppressWarnings("unused")
public interface SpecKey extends Key {

    KeyInterface getSpec();

    String getAlgorithm();

    String getFormat();

    byte[] getEncoded();

    void clear();
}
