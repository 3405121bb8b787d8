/*
 * Converts between byte arrays and standard Base64 text using the A-Z, a-z, 0-9, '+', '/' alphabet
 * with '=' padding and no line breaks. A static initializer fills an encode table (6-bit value to
 * character) and a 128-entry decode table (ASCII code to 6-bit value, -1 for anything else), and
 * both directions use them. encode walks the input three bytes at a time into four characters and
 * pads the last 8 or 16 leftover bits. decode first strips whitespace and requires whole
 * 4-character blocks, and it returns null on any invalid character, bad padding or non-zero
 * leftover bits.
 */
package unnamed;

/**
 * Base64编码解码类
 *
 *
 */
public final class Base64 {

    // 每八个位为一个字节
    private static final int BITS_PER_BYTE = 8;
    // 每六个位对应一个编码字符
    private static final int BITS_PER_ENCODED_BYTE = 6;
    // 每个编码块有四个字符
    private static final int BYTES_PER_ENCODED_BLOCK = 4;

    // 编码表使用最初的64个字符
    private static final int ENCODE_SIZE = 1 << BITS_PER_ENCODED_BYTE;
    // 解码表覆盖ASCII范围
    private static final int DECODE_SIZE = 128;
    // Mask used to determine the last 6 bits
    private static final byte MASK = ENCODE_SIZE - 1;

    /**
     * Sixteen bits, the size of a two-byte remainder; encode uses it as a switch case.
     */
    private static final int SHIFT_16 = BITS_PER_BYTE * 2;
    /**
     * -128 is 0x80 as a byte, so (b & SIGN_BIT) tests whether a byte is negative before it is
     * shifted.
     */
    private static final int SIGN_BIT = -128;
    private static final char PAD_CHAR = '=';

    /**
     * Indexed by character code and covering only 0..127, so any lookup must first check chr <
     * 128, as isBase64Char does.
     */
    private static final byte[] decodeTable = new byte[DECODE_SIZE];
    /**
     * Maps each 6-bit value 0..63 to its alphabet character.
     */
    private static final char[] encodeTable = new char[ENCODE_SIZE];

    @SuppressWarnings("unused")
	private static final boolean LINE_BREAKS = false;

    static {
        // Every ASCII code starts out invalid, so anything not set below, including '=', decodes
        // as -1.
        for (int i = 0; i < DECODE_SIZE; i++) {
            decodeTable[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            // 'A'..'Z' map to 0..25; for example, 'T' becomes 19.
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            // 'a'..'z' map to 26..51.
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            // '0'..'9' map to 52..61.
            decodeTable[i] = (byte) (i - '0' + 26 + 26);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // The encode table is the exact inverse of the decode table filled above.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Only space, CR, LF and tab count; other control characters stay in and then fail
     * isBase64Char.
     */
    private static boolean isWhitespace(char chr) {
        return (chr == ' ' || chr == '\r' || chr == '\n' || chr == '\t');
    }

    private static boolean isPadChar(char chr) {
        return (chr == PAD_CHAR);
    }

    private static boolean isBase64Char(char chr) {
        // The range check comes first so that non-ASCII characters never index past the 128-entry
        // table; '=' fails because its entry is -1.
        return (chr < 128 && decodeTable[chr] != -1);
    }

    /**
     * 过滤字符串中的空字符
     *
     * @param char[] chars 处理的对象数组
     */
    private static int stripWhitespace(char chars[]) {
        // Moves non-whitespace characters to the front of the array in place and returns how many
        // there are; the characters after that count are stale. Null input gives 0.
        int writeMarker = 0;
        int readMarker = 0;
        int size;

        if (chars != null) {
            size = chars.length;
        } else {
            return writeMarker;
        }

        // 遍历数组
        while (readMarker < size) {
            if (!isWhitespace(chars[readMarker])) {
                // writeMarker never passes readMarker, so the in-place copy never overwrites a
                // character that has not been read yet.
                chars[writeMarker++] = chars[readMarker];
            }
            readMarker++;
        }
        return writeMarker;
    }

    /**
     * 解码
     *
     * @param String base64 base64写的字符串
     * @return byte[] 返回解码后的字符数组
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        }

        // 解码失败时返回null
        byte[] ans = null;
        // 将字符串转换为数组
        char[] rawBase64Chars = base64.toCharArray();

        // Whitespace is removed before the length check, so "TW Fu" counts as four characters.
        int charsValid = stripWhitespace(rawBase64Chars);
        // Input must be whole 4-character blocks; for example, 6 valid characters return null.
        if (charsValid % BYTES_PER_ENCODED_BLOCK != 0) {
            return ans;
        }

        final int encodedBlocks = charsValid / BYTES_PER_ENCODED_BLOCK;
        // Empty or whitespace-only input gives an empty array, not null.
        if (encodedBlocks == 0) {
            return new byte[0];
        }

        // Sized for full blocks; if the last block carries padding, its bytes are copied into a
        // shorter array below.
        final byte[] result = new byte[encodedBlocks * 3];

        int encodedIndex = 0;
        int dataIndex = 0;

        // Every block except the last is decoded here with no padding allowed; only the last block
        // may end in '='.
        for (int i = 0; i < encodedBlocks - 1; i++) {
            char ch1 = rawBase64Chars[encodedIndex++];
            char ch2 = rawBase64Chars[encodedIndex++];
            char ch3 = rawBase64Chars[encodedIndex++];
            char ch4 = rawBase64Chars[encodedIndex++];

            if (!isBase64Char(ch1) || !isBase64Char(ch2) || !isBase64Char(ch3)
                    || !isBase64Char(ch4)) {
                return ans;
            }

            byte b1 = decodeTable[ch1];
            byte b2 = decodeTable[ch2];
            byte b3 = decodeTable[ch3];
            byte b4 = decodeTable[ch4];

            // Four 6-bit values make 24 bits: byte 1 is b1 and the top 2 bits of b2, byte 2 is the
            // low 4 bits of b2 and the top 4 of b3, and byte 3 is the low 2 bits of b3 and all of
            // b4. Values are 0..63, so the right shifts bring in no sign bits. For example, "TWFu"
            // gives 19,22,5,46 and then 77,97,110.
            result[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            result[dataIndex++] = (byte) (((b2 & 0xf) << 4) |
                                          ((b3 >> 2) & 0xf));
            result[dataIndex++] = (byte) ((b3 << 6) | b4);
        }

        char ch1 = rawBase64Chars[encodedIndex++];
        char ch2 = rawBase64Chars[encodedIndex++];
        char ch3 = rawBase64Chars[encodedIndex++];
        char ch4 = rawBase64Chars[encodedIndex++];

        // The first two characters of the last block must always be data, because even a single
        // output byte needs 12 bits.
        if (!isBase64Char(ch1) || !isBase64Char(ch2)) {
            return ans;
        }

        byte b1 = decodeTable[ch1];
        byte b2 = decodeTable[ch2];

        // With no padding, the last block fills the final three bytes and result is returned at
        // full length.
        if (!isPadChar(ch3) && !isPadChar(ch4)) {
            if (!isBase64Char(ch3) || !isBase64Char(ch4)) {
                return ans;
            } else {
                byte b3 = decodeTable[ch3];
                byte b4 = decodeTable[ch4];

                result[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                result[dataIndex++] =
                        (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                result[dataIndex++] = (byte) ((b3 << 6) | b4);

                return result;
            }
        } else {
            // "==" means one output byte, taken from b1 and the top 2 bits of b2; the low 4 bits
            // of b2 must be zero, otherwise null is returned.
            if (isPadChar(ch3) && isPadChar(ch4)) {
                if ((b2 & 0xf) != 0) {
                    return ans;
                }
                final byte[] tmp =
                        new byte[(encodedBlocks - 1) * 3 + 1];

                // Copies the full blocks; dataIndex already points just past them.
                System.arraycopy(result, 0, tmp, 0, (encodedBlocks - 1) * 3);
                tmp[dataIndex] = (byte) ((b1 << 2) | (b2 >> 4));

                return tmp;
            } else if (!isPadChar(ch3) && isBase64Char(ch3)) {
                byte b3 = decodeTable[ch3];
                if ((b3 & 0x3) != 0) {
                    return ans;
                }
                final byte[] tmp =
                        new byte[(encodedBlocks - 1) * 3 + 2];

                System.arraycopy(result, 0, tmp, 0, (encodedBlocks - 1) * 3);
                tmp[dataIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                tmp[dataIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));

                return tmp;
            }
            // Reached when ch3 is '=' but ch4 is not, or when ch3 is neither '=' nor a valid
            // character.
            return ans;
        }
    }

    /**
     * 编码
     *
     * @param byte[] binaryData 将二进制数字写成string
     * @return String 返回Base64字符串
     */
    public static String encode(byte[] binaryData) {
        // Null input gives null; empty input gives "".
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, and any remainder adds one padded block; for example,
        // 4 bytes (32 bits) give one triplet plus 8 bits, so 8 characters.
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        char encodedData[] = null;

        if (fewerThan24bits != 0) {
            // data not divisible by 24 bit
            encodedData = new char[(numberTriplets + 1) * 4];
        } else {
            // data divisible by 24 bit
            encodedData = new char[numberTriplets * 4];
        }

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;

        for (i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            // l keeps the low 4 bits of b2 and k the low 2 bits of b1, the parts that move into
            // the next character.
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);

            // Java's >> on a negative byte copies the sign bit, and the XOR clears the copied high
            // bits. For example, (byte)0xFF >> 2 is -1, and -1 ^ 0xc0 cast to byte is 63. 0xf0 and
            // 0xfc do the same for the 4- and 6-bit shifts.
            byte val1 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN_BIT) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & SIGN_BIT) == 0 ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xfc);

            // For example, 77,97,110 give val1 19 'T', then 6|(1<<4)=22 'W', then (1<<2)|1=5 'F',
            // then 110&63=46 'u'.
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 |
                                                      (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            // The mask keeps the low 6 bits, which are non-negative even when b3 is negative.
            encodedData[encodedIndex++] = encodeTable[b3 & MASK];
        }

        // 处理剩余的8位或16位
        switch (fewerThan24bits) {
            // One leftover byte gives its top 6 bits, then its low 2 bits moved up over four zero
            // bits, then "=="; for example, 77 gives "TQ==".
            case BITS_PER_BYTE:
                b1 = binaryData[dataIndex++];
                k = (byte) (b1 & 0x3);
                byte val1 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2)
                        : (byte) ((b1) >> 2 ^ 0xc0);
                encodedData[encodedIndex++] = encodeTable[val1];
                encodedData[encodedIndex++] = encodeTable[k << 4];
                encodedData[encodedIndex++] = PAD_CHAR;
                encodedData[encodedIndex++] = PAD_CHAR;
                break;

            // Two leftover bytes give three characters and one '='; for example, 77,97 give
            // "TWE=".
            case SHIFT_16:
                b1 = binaryData[dataIndex++];
                b2 = binaryData[dataIndex++];
                l = (byte) (b2 & 0xf);
                k = (byte) (b1 & 0x3);

                // val1 reuses the variable declared in the previous case, which Java allows
                // because all switch cases share one scope.
                val1 = (b1 & SIGN_BIT) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^
                                                                         0xc0);
                byte val2 = (b2 & SIGN_BIT) == 0 ? (byte) (b2 >> 4)
                                                 : (byte) ((b2) >> 4 ^ 0xf0);

                encodedData[encodedIndex++] = encodeTable[val1];
                encodedData[encodedIndex++] = encodeTable[val2 |
                                                          (k << 4)];
                encodedData[encodedIndex++] = encodeTable[l << 2];
                encodedData[encodedIndex++] = PAD_CHAR;
                break;
        }
        return new String(encodedData);
    }

}
