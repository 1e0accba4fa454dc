package ru.ZalteVio.JCP.params;

/**
 * Stands in for the JCP library's ParamsInterface (a type only here).
 */
public interface ParamsInterface {
}
