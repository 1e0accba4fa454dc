package ru.ZalteVio.JCSP;

/**
 * Интерфейс для получения имени используемого провайдера.
 *
 */
public interface JCSPProviderObjectInterface {
    /**
     * Возвращает имя используемого Java Крипто Провайдера.
     *
     * @return имя используемого Java Крипто Провайдера
     */
    String getJAProviderName();
}
