/*
 * Key spec that exposes its parameter set and can be cleared.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.spec.KeySpec;

import ru.ZalteVio.JCP.params.ParamsInterface;

public interface KeyInterface extends KeySpec {
    ParamsInterface getParams();

    void clear();
}
