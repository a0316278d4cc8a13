/*
 * Concatenates streams appended at run time into one InputStream: each append rebuilds a
 * SequenceInputStream over the whole list, and every read, skip, mark and close goes to that
 * sequence.
 */
package http

import java.io.InputStream
import java.io.SequenceInputStream
import java.util.Collections

class ChainedInputStream(proxy: SequenceInputStream = SequenceInputStream(Collections.emptyEnumeration())) : InputStream() {
    private var current: SequenceInputStream = proxy
    private val streams: MutableList<InputStream> = mutableListOf()
    /**
     * Sum of the lengths passed to append, not of the bytes actually read; appending 10 then 5
     * gives 15.
     */
    var length = 0L
        private set

    override fun available(): Int = current.available()

    fun append(inputStream: InputStream, streamLength: Long) {
        streams.add(inputStream)
        this.length += streamLength
        // The constructor's stream is not in the list, so it drops out after the first append.
        this.current = SequenceInputStream(Collections.enumeration(streams))
    }

    override fun close() {
        current.close()
    }

    override fun mark(readlimit: Int) {
        current.mark(readlimit)
    }

    override fun markSupported(): Boolean = current.markSupported()

    override fun read(): Int = current.read()

    override fun read(b: ByteArray): Int = current.read(b)

    override fun read(b: ByteArray, off: Int, len: Int): Int = current.read(b, off, len)

    override fun reset() {
        current.reset()
    }

    override fun skip(n: Long): Long = current.skip(n)
}
