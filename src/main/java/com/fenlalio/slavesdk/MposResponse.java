/*
 * Parses a terminal reply made of KEY=VALUE records separated by CR LF into an ordered map of byte
 * values, then serves lookups from it. parse walks the buffer once as a small state machine. Key
 * bytes run until '=', and value bytes run until CR LF. DATA and CERT values are length-prefixed
 * binary read to an exact size, and chain values keep embedded '=' and lone line-end bytes. Each
 * finished record goes through putValue, and getValue, hasKey and toString read that same map.
 */
package com.fenlalio.slavesdk;

import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MposResponse
{
    /**
     * Insertion-ordered, so toString lists records in parse order. A repeated key keeps its first
     * position but takes the later value.
     */
    private Map<String, byte[]> values;

    public MposResponse() {
        this.values = new LinkedHashMap<String, byte[]>();
    }

    /**
     * A null or empty buffer, a bad offset or a non-positive length gives an empty response
     * instead of an exception. The loop runs n from offset while n < length, so length works as an
     * end index into buffer, not as a count from offset. A record still open when the loop ends,
     * such as a last value with no trailing CR LF, is not stored.
     */
    public static MposResponse parse(final byte[] buffer, final int offset, final int length) {
        final MposResponse response = new MposResponse();
        if (buffer != null && buffer.length != 0 && length > 0) {
            if (offset >= 0) {
                if (offset <= buffer.length) {
                    if (length <= buffer.length) {
                        final byte[] lineEnd = "\r\n".getBytes();
                        final List<Byte> key = new ArrayList<Byte>();
                        final List<Byte> value = new ArrayList<Byte>();
                        boolean isData = false;
                        byte lastByte = 0;
                        boolean isChain = false;
                        boolean isKey = true;
                        // This is only a placeholder until the real size is read from the first
                        // two value bytes.
                        int dataLength = 2;
                        int n = offset;
                        while (n < length) {
                            if (isData || buffer[n] == '=' || buffer[n] == lineEnd[0] || buffer[n] == lineEnd[1]) {
                                // Outside binary data, '=' ends the key. In a chain value the '='
                                // is kept as data. In any other value the key is checked again and
                                // the '=' byte itself is dropped.
                                if (!isData && buffer[n] == '=') {
                                    if (isChain) {
                                        value.add(buffer[n]);
                                    }
                                    else {
                                        final String k = new String(Bytes.toArray(key));
                                        if (k.equalsIgnoreCase("DATA") || k.equalsIgnoreCase("CERT")) {
                                            isData = true;
                                        }
                                        else {
                                            isChain = (k.equalsIgnoreCase("PRIMARY_CHAIN") || k.equalsIgnoreCase("SECONDARY_CHAIN") || k.equalsIgnoreCase("CHAIN"));
                                        }
                                        isKey = false;
                                    }
                                }
                                else if (!isData && lastByte == lineEnd[0] && buffer[n] == lineEnd[1]) {
                                    if (key.size() > 0) {
                                        response.putValue(new String(Bytes.toArray(key)), Bytes.toArray(value));
                                    }
                                    key.clear();
                                    value.clear();
                                    isKey = true;
                                    isChain = false;
                                }
                                else if (isData) {
                                    value.add(buffer[n]);
                                    // The first two bytes of a DATA or CERT value give its expected size
                                    if (value.size() == 2) {
                                        // The two bytes are read big-endian through their hex
                                        // form, so 0x01 0x2C becomes "012C", which is 300. That
                                        // size counts the two prefix bytes, so 298 payload bytes
                                        // follow. A size of 2 or less is never matched later, so
                                        // such a value runs to the end of the buffer and is not
                                        // stored.
                                        dataLength = Integer.parseInt(BaseEncoding.base16().encode(Bytes.toArray(value)), 16);
                                    }
                                    else if (value.size() == dataLength) {
                                        if (key.size() > 0) {
                                            response.putValue(new String(Bytes.toArray(key)), Bytes.toArray(value));
                                        }
                                        key.clear();
                                        value.clear();
                                        isData = false;
                                        isKey = true;
                                    }
                                }
                                else {
                                    if (isChain && buffer[n] == '=') {
                                        value.add(buffer[n]);
                                    }
                                    else if (isChain && buffer[n + 1] != lineEnd[1]) {
                                        value.add(buffer[n]);
                                    }
                                }
                            }
                            else if (isKey) {
                                key.add(buffer[n]);
                            }
                            else {
                                value.add(buffer[n]);
                            }
                            // Remembered so that a CR LF pair split across two iterations is
                            // recognised.
                            lastByte = buffer[n];
                            ++n;
                        }
                        return response;
                    }
                }
            }
        }
        return response;
    }

    /**
     * A missing key gives an empty array, so use hasKey to tell an absent key from an empty value.
     */
    public byte[] getValue(final String key) {
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }
        return new byte[0];
    }

    public boolean hasKey(final String key) {
        return this.values.containsKey(key);
    }

    public void putValue(final String key, final byte[] value) {
        this.values.put(key, value);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MPOSResponse\r\n");
        sb.append("{\r\n");
        for (final Map.Entry<String, byte[]> entry : this.values.entrySet()) {
            sb.append("\tKey = ");
            sb.append(entry.getKey());
            // Only the exact key "DATA" is masked, because its value is binary. CERT and all other
            // values are decoded with the platform charset.
            if (!"DATA".equals(entry.getKey())) {
                sb.append(", Value = ");
                sb.append(new String(entry.getValue()));
            }
            else {
                sb.append(", Value = Crypt Data");
            }
            sb.append(";\r\n");
        }
        sb.append("}\r\n");
        return sb.toString();
    }
}
