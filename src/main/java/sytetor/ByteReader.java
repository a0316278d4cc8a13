package sytetor;

/**
 * Reads unsigned 16-bit values from byte arrays.
 */
class ByteReader {
    enum Endian { LITTLE_ENDIAN, BIG_ENDIAN }

    private static final ByteReader INSTANCE = new ByteReader();

    static ByteReader getInstance() {
        return INSTANCE;
    }

    int readUint16(byte[] buf, int offset, Endian endian) {
        int first = buf[offset] & 0xFF;
        int second = buf[offset + 1] & 0xFF;
        return endian == Endian.LITTLE_ENDIAN ? (second << 8) | first : (first << 8) | second;
    }
}
