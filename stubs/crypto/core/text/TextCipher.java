/*
 * Stub: decrypt ignores both arguments and always throws.
 */
package crypto.core.text;

/**
 * Stand-in for the cipher that GbUtils decrypts its hidden keys with. It decodes nothing: every
 * call is refused, so GbUtils.decryptKeyB/I/V give null through their own catch.
 */
public final class TextCipher {

    private TextCipher() {
    }

    public static String decrypt(String key, String text) throws Exception {
        throw new UnsupportedOperationException("stand-in: the hidden keys are not decoded here");
    }
}
