package ru.ZalteVio.JCSP.Sign;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;

import ru.ZalteVio.JCP.params.DegreeParamsInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Signature engine for keys with degree parameters. Signing is never available through this class,
 * because both signing entry points always throw.
 */
@SuppressWarnings("unused")
public class JCSPGostSign
        extends JCSPZalteVioSign {

    private static final String PROVIDER_NAME = "JCSP";
    // Ресурсы локализации
    public static final String DEGREE_NOT_SUPPORT = "DegreeNotSupport";
    private static final String NEED_DEGREE_KEY = "NeedDegreeKey";

    public JCSPGostSign() {
        super("GOST3411withGOST3410");
    }

    protected JCSPGostSign(String name) {
        super(name);
    }

    /**
     * Это функция НЕ ПОДДЕРЖИВАЕТСЯ с параметрами общих ключей.
     */
    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        JCPLogger.enter();
        // The message comes from JCSPGostElSign.resource, so the DEGREE_NOT_SUPPORT key must exist
        // in that bundle. The exception is logged before it is thrown.
        InvalidKeyException e = new InvalidKeyException(JCSPGostElSign.resource.getString(DEGREE_NOT_SUPPORT));
        JCPLogger.error(e.getMessage(), e);
        throw e;
    }

    /**
     * Это функция НЕ ПОДДЕРЖИВАЕТСЯ с параметрами общих ключей.
     */
    @Override
    protected byte[] engineSign() throws SignatureException {
        JCPLogger.enter();
        SignatureException e = new SignatureException(JCSPGostElSign.resource.getString(DEGREE_NOT_SUPPORT));
        JCPLogger.error(e.getMessage(), e);
        throw e;
    }

    /**
     * Метод проверяет, что ключ содержит параметры общего ключа.
     *
     * @throws InvalidKeyException - в случае, если общий ключ оказался несовместим
     *
     * @see DegreeParamsInterface
     */
    @Override
    protected void checkKey() throws InvalidKeyException {
        // key is an inherited field. Any key not implementing DegreeParamsInterface is rejected.
        if (!(key instanceof DegreeParamsInterface))
            throw new InvalidKeyException(JCSPGostElSign.resource.getString(NEED_DEGREE_KEY));
    }

    @Override
    public String getJAProviderName() {
        return PROVIDER_NAME;
    }
}
