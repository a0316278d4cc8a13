package sytetor;

/**
 * The raw-mode read buffer. Nothing in this program fills it, so it is always empty.
 */
class ByteCache {
    ByteCache(int capacity) {
    }

    int size() {
        return 0;
    }

    byte[] read() {
        return new byte[0];
    }

    void clear() {
    }
}
