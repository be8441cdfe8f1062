package app.ui3;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * StringDecoder — утилитарный класс для двухшагового декодирования строк.
 * <p>
 * Формат входной строки: три символа-обёртки, HEX-содержимое, ещё три символа-обёртки.
 * <p>
 * Шаг 1 — hex → raw bytes
 * Каждые два hex-символа → один байт.
 * <p>
 * Шаг 2 — byte[]^byte[] с циклом
 * Output[i] = Input[i] ^ EMPTY_BYTES[i % length]
 * <p>
 */
public abstract class StringDecoder {

    public static final byte[] EMPTY_BYTES = "".getBytes(StandardCharsets.UTF_8);
    public static final List EMPTY_LIST = Collections.unmodifiableList(Arrays.asList(new String[]{"", "", "","",}));
    /**
     * Декодирует защищённую строку.
     *
     * @param source строка с HEX-содержимым между символами-обёртками
     * @return декодированная строка
     */
    public static String decodeString(final String source) {
        // Извлекаем обёрнутое HEX-содержимое: убираем по 3 символа-обёртки с каждой стороны
        final String inner = source.substring(3, source.length() - 3);

        // Шаг 1: hex → raw bytes
        final int len = inner.length() / 2;
        final byte[] raw = new byte[len];

        for (int i = 0; i < len; i++) {
            final int high = Character.digit(inner.charAt(i * 2), 16);
            final int low = Character.digit(inner.charAt(i * 2 + 1), 16);
            raw[i] = (byte) (low + (high << 4));
        }

        // Шаг 2: byte[] ^ cyclic(EMPTY_BYTES)
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (raw[i] ^ EMPTY_BYTES[i % EMPTY_BYTES.length]);
        }

        return new String(result, StandardCharsets.UTF_8);
    }
}
