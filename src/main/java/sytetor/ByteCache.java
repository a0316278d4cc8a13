package sytetor;

/**
 * Byte FIFO of a fixed capacity for raw-mode reads; read takes everything held.
 */
class ByteCache {
    private final byte[] data;
    private int count = 0;

    ByteCache(int capacity) {
        data = new byte[capacity];
    }

    synchronized int size() {
        return count;
    }

    synchronized byte[] read() {
        byte[] out = new byte[count];
        System.arraycopy(data, 0, out, 0, count);
        count = 0;
        return out;
    }

    synchronized void clear() {
        count = 0;
    }
}
