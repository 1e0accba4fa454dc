package ru.ZalteVio.JCSP.Sign;

/**
 *
 * <code>SignValue</code> интерфейс представляет из себя значение подписи.
 *
 * <code>SignValue</code> interface presents value of signature.
 */
public interface SignValue {
    /**
     * Возвращает код подписи (сериализация).
     *
     * @return код подписи (сериализация).
     */
    byte[] encode();

    /**
     * Инициализирует подпись из кода подписи.
     *
     * @param code код подписи (сериализация).
     */
    void decode(byte code[]);
}
