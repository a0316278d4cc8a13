/*
 * Drives a USB peripheral from an Android host through UsbManager. getPeerDevices lists attached
 * devices, and setUsbDevice picks one and chooses between a framed, checksummed command protocol
 * and plain bulk transfers. connect then gets permission, claims an interface, finds bulk
 * endpoints and, once connected, watches for the device being detached. send, recv and reset run
 * through paxSendAll/paxRecvAll or through raw bulkWrite and recvSystem. The framed path asks the
 * peer for its buffer sizes with a status command and splits traffic into packets of at most 508
 * payload bytes, each with a 4-bit sequence number shared by all commands and an XOR checksum
 * split into nibbles. connect, send, recv and setUsbDevice, and the locked bodies of reset and
 * disconnect, all synchronize on this instance, so their transfers do not overlap.
 */
package sytetor;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

import comm.CommInterface;
import comm.CommState;
import commexception.CommException;

class UsbHostComm extends BaseComm implements CommInterface {

    /**
     * One-shot latch between the permission broadcast and the thread blocked in requestPermission:
     * signal sets the flag and wakes waiters, and clearSignal rearms it.
     */
    class PermissionWaiter {
        private boolean signaled = false;

        public synchronized void signal() {
            signaled = true;
            notifyAll();
        }

        public synchronized void clearSignal() {
            signaled = false;
        }

        /**
         * Waits in one-second slices and checks the deadline only after each slice, so with no
         * signal a timeout of 2500 ms returns after about 3000 ms (slices ending at 1000, 2000,
         * 3000). On timeout it sets the flag itself, so a later await returns at once until
         * clearSignal runs.
         */
        public synchronized void await(int timeout) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            while (!signaled) {
                wait(1000);
                if (end <= System.currentTimeMillis()) {
                    signaled = true;
                    break;
                }
            }
        }
    }

    /**
     * Entry returned by getPeerDevices, filled through the setters after construction: the device,
     * whether getDeviceType gave anything other than USB_OTHER_VENDOR, and the device's full
     * interface list from listInterfaces.
     */
    private class PeerDeviceInfo implements PeerDevice {
        private boolean pax;
        private UsbDevice dev;
        private ArrayList<UsbInterface> interfaces;

        @Override
        public UsbDevice getDevice() {
            return dev;
        }

        @Override
        public boolean isPax() {
            return pax;
        }

        public void setDevice(UsbDevice usbDevice) {
            dev = usbDevice;
        }

        public void setInterfaces(ArrayList<UsbInterface> usbInterfaces) {
            interfaces = usbInterfaces;
        }

        public void setPax(boolean b) {
            pax = b;
        }
    }

    /**
     * Set by getDeviceType from vendor and product ids. Only the two TRADITIONAL values make
     * setUsbDevice choose the framed protocol and make connect send the protocol control transfer.
     * The PAYDROID values make connect look for interface class 0x0A but use raw transfers.
     * USB_OTHER_VENDOR needs the caller to supply the interface.
     */
    private enum UsbDeviceType {
        USB_OTHER_VENDOR,
        USB_PAX_TRADITIONAL_UNREG,
        USB_PAX_PAYDROID_UNREG,
        USB_PAX_TRADITIONAL_REG,
        USB_PAX_PAYDROID_REG
    }


    /**
     * 0xFF is the USB vendor-specific interface class and 0x0A the CDC Data class; connect
     * searches for one of them only when setUsbDevice was given no interface.
     */
    private final int PAX_IFACE_CLASS = 0xFF;
    private final int VENDOR_FILTER_ANY = 0x0;
    private final int PRODUCT_FILTER_ANY = 0x0;
    private final int PAYDROID_IFACE_CLASS = 0x0A;
    /**
     * findInterface compares subclass and protocol for equality, so these zeros match only
     * interfaces whose subclass and protocol are exactly 0.
     */
    private final int SUBCLASS_ANY = 0x0;
    private final int PROTOCOL_ANY = 0x0;
    /**
     * Same value as UsbConstants.USB_ENDPOINT_XFER_BULK; findEndpoints keeps only endpoints whose
     * type equals endpointType.
     */
    private final int BULK_XFER_TYPE = 2;

    /**
     * Compared with device ids in getDeviceType; devices under the registered vendor id are
     * further split by the top nibble of the product id.
     */
    private final int TRAD_UNREG_PRODUCT_ID = 0x101;
    private final int PAX_VENDOR_ID = 0x00001234;
    private final int PAYDROID_UNREG_VENDOR_ID = 0x00000327;
    private final int PAX_REG_VENDOR_ID = 0x2FB8;

    /**
     * wValue of the vendor control transfer that connect sends to TRADITIONAL devices.
     */
    private final int PROTO_V2_VALUE = 0x200;
    /**
     * Every framed packet starts with 4 bytes. The sequence number sits in the low nibble of byte
     * 0 and the subcommand in the low nibble of byte 1, with the two checksum nibbles in their
     * high halves. Bytes 2 and 3 hold the payload length, little-endian.
     */
    private final int HEADER_SIZE = 4;

    private Context context;
    private UsbManager usbManager = null;
    private UsbDevice device = null;
    /**
     * deviceInterface is the interface to use, given by setUsbDevice or found by connect;
     * claimedInterface is non-null only while a connection holds the claim, so it is released
     * once.
     */
    private UsbInterface claimedInterface = null;
    private UsbInterface deviceInterface = null;
    private boolean blocking = true;
    private UsbEndpoint endpointOut = null;
    private UsbEndpoint endpointIn = null;
    /**
     * -1 until findEndpoints records the max packet sizes. bulkRead and bulkWrite use them as
     * chunk sizes, and recvPacketChecked uses the IN size for its zero-length-packet test.
     */
    private int endpointInMaxSize = -1;
    private int endpointOutMaxSize = -1;

    /**
     * Created by setUsbDevice only for raw-transfer devices; recvSystem returns its contents
     * before reading the device, and reset and disconnect clear it.
     */
    private ByteCache cache = null;
    /**
     * Registered by connect only while null, and unregistered and nulled by disconnect, so each
     * connection after a disconnect registers a fresh one.
     */
    private BroadcastReceiver attachReceiver = null;
    private UsbDeviceConnection connection = null;
    private boolean usePaxProtocol = true;
    private boolean recvCancelled = false;
    /**
     * Set last in connect and cleared by disconnect; while it is false, bulkRead and bulkWrite
     * refuse with -101, so no framed exchange can run inside connect itself.
     */
    private boolean connected = false;
    private PermissionWaiter permissionWaiter;
    /**
     * 4-bit sequence counter shared by status, read and write commands. Each command bumps it once
     * and reuses it across its three tries, wrapping from 15 to 0 through the 0x0F mask; replies
     * must echo it in byte 0.
     */
    private byte seq;
    /**
     * Peer buffer sizes from the last status reply: bytes the peer has pending to send and bytes
     * it can accept. -1 means no status has been read yet, which makes paxSendData fetch one.
     */
    private int peerSendBufSize = -1;
    private int peerRecvBufSize = -1;
    /**
     * Endpoint type to match, taken from setUsbDevice or set to bulk by connect when it finds the
     * interface itself.
     */
    private int endpointType;
    /**
     * Reply buffer reused by paxRecvAll; recvPacketChecked caps each request at 507 bytes, so a
     * reply of 4 + 507 = 511 bytes fits in these 512.
     */
    private byte[] rxBuffer = new byte[512];


    /**
     * Keeps the application context for receiver registration and looks up the system UsbManager;
     * the framed protocol stays the default until setUsbDevice chooses per device.
     */
    public UsbHostComm(Context context) {
        this.context = context.getApplicationContext();
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        usePaxProtocol = true;
    }

    private int skipStep() {
        return 0;
    }

    /**
     * description : 返回实际接收到的数据实体（不包括协议头4个字节）
     *
     */
    private int paxReceive(byte[] buffer, int len, int timeout) {
        // Read request: sends a 6-byte frame with subcommand 1 whose 2-byte payload is the wanted
        // length, then reads the reply into the same buffer, with data from offset 4. -100 and
        // -101 return at once. A read of 0, or a reply with subcommand 2, returns 0 for no data.
        // After three failed tries the first error is returned: -1 write, -2 read, -3 checksum, -4
        // sequence, -5 subcommand.
        int dn = 0;
        int ret;
        seq = (byte) ((seq + 1) & 0x0F);
        for (int i = 0; i < 3; i++) {
            buffer[0] = seq;
            buffer[1] = 1; // subcmd=01
            buffer[2] = 2; // len
            buffer[3] = 0;// len
            // The wanted length goes out little-endian; for example 300 (0x12C) becomes bytes 0x2C
            // and 0x01.
            buffer[4] = (byte) (len & 0x00FF);
            buffer[5] = (byte) ((len >> 8) & 0x00FF);
            int transferLength = 6;

            // encodeHeader reads a length of 2 here, so the checksum covers bytes 2 to 5: the
            // length field plus the requested length.
            encodeHeader(buffer);

            CommLog.info("CommUsbHost", "pax proto-in, send 6 bytes proto cmd");

            ret = bulkWrite(buffer, transferLength, timeout); // transferLength表示发送6个字节，表示一个命令头

            if (ret != 6) { // 发送失败
                CommLog.error("CommUsbHost", "cmdBulkIn0 err:" + ret + " seq:" + seq + "\n");
                if (ret == -100 || ret == -101) {
                    return ret;
                }
                if (0 == dn) {
                    dn = -1;
                }
            } else
            { // 发送成功，则接收回复（前4个字节（跟常规业务数据包一样，前4个字节是控制字）是当前的命令头回复，后面是真正的数据）
                CommLog.info("CommUsbHost", "pax proto-in, recv cmd resp(4 bytes head + " + len + " bytes data)");

                transferLength = len + HEADER_SIZE;
                // Example: len 100 expects 104 bytes, while len 10 would expect 14 and is raised
                // to 20. bulkRead stops at the first short packet, so a smaller real reply still
                // comes back.
                if (transferLength < 5 * HEADER_SIZE) { // len<16时用20(0x14)来代替
                    CommLog.info("CommUsbHost", "pax proto-in, change exp len=20, dev may resp 20 bytes data when no data");
                    transferLength = 5 * HEADER_SIZE;
                }
                ret = bulkRead(buffer, transferLength, timeout);
                if (ret < 0) {
                    CommLog.error("CommUsbHost", ">>>cmdBulkIn1 err:" + ret + " seq:" + seq + "\n");
                    if (ret == -100 || ret == -101) {
                        return ret;
                    }
                    if (0 == dn) {
                        dn = -2;
                    }
                    skipStep();
                    continue;
                } else if (0 == ret) {
                    CommLog.info("CommUsbHost", ">>>cmdBulkIn1 return 0  seq:" + seq + "\n");
                    return 0;
                } else {
                    // On success verifyChecksum also strips the checksum nibbles, so the sequence
                    // and subcommand tests below see bare values.
                    if (verifyChecksum(buffer) < 0) {
                        CommLog.error("CommUsbHost", "cmdBulkIn verify err! seq:" + seq + "\n");
                        if (0 == dn) {
                            dn = -3;
                        }
                        continue;
                    }
                    if (buffer[0] != seq) {
                        CommLog.error("CommUsbHost", "cmdBulkIn id err:" + buffer[0] + " seq:" + seq + "\n");
                        if (0 == dn) {
                            dn = -4;
                        }
                        skipStep();
                        continue;
                    }

                    if (buffer[1] == 2) {
                        CommLog.info("CommUsbHost", "cmdBulkIn:protocol indicate data len = 0,No data");
                        return 0;
                    } else if (buffer[1] == 1) {
                        dn = 0;
                        int temp, tmplen, realPacketDataLen;

                        // The declared payload length is little-endian in bytes 2 and 3; the
                        // 0xFF00 mask drops the sign bits that byte 3 brings when it is above
                        // 0x7F.
                        temp = buffer[2] & 0xFF;

                        dn |= temp;

                        tmplen = buffer[3];

                        temp = (tmplen << 8) & 0xFF00;

                        dn |= temp;

                        realPacketDataLen = ret - HEADER_SIZE;

                        CommLog.info("CommUsbHost", "cmdBulkIn:protocol indicate data len:" + dn + " real len:" + realPacketDataLen);

                        // If the read size equals the declared length plus the header, the
                        // declared length is returned; otherwise the count of bytes read after the
                        // header is returned.
                        if (ret == dn + HEADER_SIZE) {
                            return dn;
                        }

                        return realPacketDataLen;
                    } else {
                        CommLog.error("CommUsbHost", "cmdBulkIn seq err:" + buffer[1] + "\n");
                        if (0 == dn) {
                            dn = -5;
                        }
                    }
                }
            }
            skipStep();
        }
        return dn;
    }

    /**
     * Builds the checksum for a frame whose bytes 0 and 1 already hold the sequence and subcommand
     * in their low nibbles. It XORs bytes 2 through length + 3 with those two nibbles, then puts
     * the high nibble of the result in byte 0 and the low nibble in byte 1. Example: seq 3,
     * subcommand 2, length 0 gives bcc = 3 ^ 2 = 1, so byte 0 stays 0x03 and byte 1 becomes 0x12.
     * The array must hold length + 4 bytes, and byte 1 is ORed, so its high nibble must be zero
     * beforehand.
     */
    private void encodeHeader(byte[] header) {
        byte bcc = 0;
        int len = header[3] & 0x00FF;
        len = len << 8;
        len &= 0x0000FF00;
        len = len | (header[2] & 0xFF);

        int n = len + HEADER_SIZE;
        for (int i = 2; i < n; i++) {
            bcc ^= header[i];
        }
        byte bcc_l = (byte) (header[0] & 0x0F);
        byte bcc_h = (byte) (header[1] & 0x0F);
        bcc = (byte) (bcc_l ^ bcc_h ^ bcc);
        bcc_l = (byte) (bcc & 0x0F);
        bcc_h = (byte) ((bcc >> 4) & 0x0F);

        header[0] = (byte) (header[0] & 0x0F);
        header[0] = (byte) (header[0] | (bcc_h << 4));

        header[1] = (byte) (header[1] | (bcc_l << 4));
    }

    /**
     * Repeats the encodeHeader sum over a received frame and compares it with the nibbles stored
     * in the high halves of bytes 0 and 1; only the declared length is summed, whatever the
     * transfer size. Returns -2 when length + 4 exceeds the array and -1 on mismatch. Returns 0
     * after clearing those high nibbles, leaving the bare sequence and subcommand.
     */
    private int verifyChecksum(byte[] buf) {
        byte bcc = 0;
        int len = buf[3] & 0x00FF;
        len = len << 8;
        len &= 0x0000FF00;
        len = len | (buf[2] & 0xFF);

        int dn = len + HEADER_SIZE;
        if (dn > buf.length) {
            CommLog.error("CommUsbHost", "verify_checksum:dn=" + dn + ",buffer len=" + buf.length + ",dn > buffer len");
            return -2;
        }
        for (int i = 2; i < dn; i++) {
            bcc ^= buf[i];
        }
        byte bcc_l = (byte) (buf[0] & 0x0F);
        byte bcc_h = (byte) (buf[1] & 0x0F);
        bcc = (byte) (bcc_l ^ bcc_h ^ bcc);

        if (bcc != (byte) (((buf[1] >> 4) & 0x0F) | (buf[0] & 0xF0))) {
            return -1;
        }
        buf[0] = (byte) (buf[0] & 0x0F);
        buf[1] = (byte) (buf[1] & 0x0F);
        return 0;
    }

    /**
     * Reads up to length bytes into buf from offset 0, in transfers no larger than the IN max
     * packet size, and stops at the first short or empty transfer. Returns bytes read, or 0 or
     * -100 when the first transfer brings nothing or fails, or -101 when not connected. Example:
     * max packet 64 and length 104 give transfers of 64 then 40; if the first brings only 20, the
     * read ends with 20.
     */
    @SuppressLint("NewApi")
    private int bulkRead(byte[] buf, int length, int timeout) {
        // Same monitor as the synchronized public methods and bulkWrite, so a read never
        // interleaves with another transfer on this instance.
        synchronized (this) {
            CommLog.info("CommUsbHost", "bulkTransferIn, expLen = " + length + " mEndpointInMaxSize=" + endpointInMaxSize);
            int hasRecvedLen = 0;
            int ret = 0;
            while (hasRecvedLen < length) {
                int toBeRecvLen = length - hasRecvedLen;
                if (toBeRecvLen >= endpointInMaxSize) {
                    toBeRecvLen = endpointInMaxSize;
                }
                if ( connected) {
                    ret = connection.bulkTransfer(endpointIn, buf, hasRecvedLen, toBeRecvLen, timeout);
                    if (ret > 0) {
                        hasRecvedLen += ret;
                        if (ret < toBeRecvLen) {
                            CommLog.warn("CommUsbHost", "bulkTransferIn, recved data < toBeRecvLen, break");
                            break;
                        }
                    } else {
                        CommLog.info("CommUsbHost", "bulkTransferIn, ret = " + ret);
                        if (hasRecvedLen <= 0) {
                            // nothing received: 0 means no data, anything else is a transfer error
                            if (ret == 0) {
                                return 0;
                            }
                            return -100;
                        }
                        CommLog.warn("CommUsbHost", "#bulkTransferIn, hasRecvedLen=" + hasRecvedLen);
                        break;
                    }
                } else {
                    CommLog.error("CommUsbHost", "bulkTransferIn,connection is closed!");
                    return -101;
                }
            }
            CommLog.info("CommUsbHost", "bulkTransferIn, hasRecvedLen=" + hasRecvedLen);
            return hasRecvedLen;
        }
    }

    /**
     * Raw-path receive: returns cached bytes if any, else does one read of up to 1024 bytes with a
     * 10 ms timeout. A full read is returned as is and a shorter one is copied to an exact-size
     * array. No data gives an empty array, and -100 or -101 gives null, which recv turns into an
     * exception and reset treats as the end of draining.
     */
    private byte[] recvSystem() {
        if ((null != cache) && cache.size() > 0) {
            return cache.read();
        }
        int timeout = 10;
        int length = 1024;
        byte[] buff = new byte[length];

        int ret = bulkRead(buff, length, timeout);
        if (ret > 0) {
            if (ret == buff.length) {
                return buff;
            } else {
                byte[] bReturn = new byte[ret];
                System.arraycopy(buff, 0, bReturn, 0, ret);
                return bReturn;
            }
        } else if ((ret == -100) || (ret == -101)) {
            return null;
        } else {
            return new byte[0];
        }
    }

    /**
     * Framed receive: a status command reports how many bytes the peer holds, then read requests
     * gather that many into one array. A status error gives an empty array, or null for -100 and
     * -101. Zero pending bytes give a 10 ms sleep and an empty array.
     */
    private byte[] paxRecvAll() {
        byte[] bReturn = null;
        int ret = 0;
        int timeout = 200;

        ret = getStatus(timeout);

        if (ret < 0) {
            CommLog.error("CommUsbHost", "cmdStatus=" + ret);
            return ((ret != -100) && (ret != -101)) ? new byte[0] : null;
        }

        int allPacketSize = peerSendBufSize;
        if (allPacketSize == 0) {// peer device has no data to send
            CommLog.info("CommUsbHost", "pax_recv_all-no data");
            SystemClock.sleep(10); // 发送是否有数据到手机端，如果没有数据，则需要sleep10ms
            return new byte[0];
        }

        bReturn = new byte[allPacketSize];

        int leftSize = allPacketSize;
        int hasRecvAllSize = 0;
        int hasRecvSize = 0;
        // Each request asks for what is still missing, capped at 507 by recvPacketChecked; for
        // example 1000 pending bytes are asked for as 507 then 493.
        while (hasRecvAllSize < allPacketSize) {
            ret = recvPacketChecked(rxBuffer, leftSize, 200);
            if (ret <= 0) {
                break;
            }
            hasRecvSize = ret;
            hasRecvAllSize += hasRecvSize;

            if (hasRecvAllSize <= allPacketSize) {
                // Payload starts after the 4-byte reply header in rxBuffer and is appended right
                // after the bytes already collected.
                System.arraycopy(rxBuffer, 4, bReturn, hasRecvAllSize - hasRecvSize, hasRecvSize);// rxBuffer[4~]是真正的数据
                leftSize = allPacketSize - hasRecvAllSize;
            } else {
                // more data than announced: keep only what fits
                System.arraycopy(rxBuffer, 4, bReturn, hasRecvAllSize - hasRecvSize, leftSize);
                // Example: 100 pending, 60 already held, 50 arrive: 40 are copied and the total
                // drops from 110 back to 100.
                hasRecvAllSize -= (hasRecvSize - leftSize);
                break;
            }
        }
        // A failed or empty request ends the loop. Bytes gathered before it are returned trimmed
        // to size; only when nothing arrived does the last ret choose between an empty array and
        // null.
        if (hasRecvAllSize > 0) {
            if (hasRecvAllSize < allPacketSize) {
                byte[] bTemp = new byte[hasRecvAllSize];
                System.arraycopy(bReturn, 0, bTemp, 0, hasRecvAllSize);
                return bTemp;
            }
            return bReturn;
        } else {
            if ((ret != -100) && (ret != -101)) {
                return new byte[0];
            }
            return null;
        }

    }

    /**
     * Closes any earlier connection, releasing its claimed interface first, then opens the device
     * and claims deviceInterface. If that fails it retries with force = true, which lets the
     * system detach a kernel driver bound to the interface. On success connection and
     * claimedInterface hold the new objects; on failure the new connection is closed and both
     * fields stay null.
     */
    private boolean openConnection() {
        if (connection != null) {
            // 避免重复打开
            if (claimedInterface != null) {
                connection.releaseInterface(claimedInterface);
                claimedInterface = null;
                CommLog.info("CommUsbHost", "release intf\n");
            }
            connection.close();
            connection = null;
            CommLog.info("CommUsbHost", "close device");
        }

        UsbDeviceConnection tryConn = usbManager.openDevice(device);
        if (tryConn != null) {
            if (tryConn.claimInterface(deviceInterface, false)) {
                CommLog.info("CommUsbHost", "claim interface-false succeeded");
            } else {
                CommLog.error("CommUsbHost", "claim interface-false failed, try claim interface-true");
                if (tryConn.claimInterface(deviceInterface, true)) {
                    CommLog.info("CommUsbHost", "claim interface-true succeeded");
                } else {
                    CommLog.error("CommUsbHost", "claim interface-true failed");
                    tryConn.close();
                    return false;
                }
            }
            connection = tryConn;
            claimedInterface = deviceInterface;
            return true;
        } else {
            CommLog.error("CommUsbHost", "open usb device failed");
            return false;
        }
    }

    /**
     * Scans claimedInterface for endpoints of endpointType. The first OUT endpoint becomes
     * endpointOut and the first other matching one becomes endpointIn, since direction is tested
     * only for the OUT slot. The scan stops once both are set at index 2 or later. Success needs
     * only one endpoint; send and recv check for the missing one.
     */
    private boolean findEndpoints() {
        CommLog.info("CommUsbHost", "try findEndpoints");
        UsbEndpoint epout = null;
        UsbEndpoint epin = null;
        CommLog.info("CommUsbHost", "endpoint count = " + claimedInterface.getEndpointCount());
        for (int i = 0; i < claimedInterface.getEndpointCount(); ++i) {
            UsbEndpoint usbEp = claimedInterface.getEndpoint(i);
            if (epout != null && epin != null && i >= 2) {
                break;
            }
            CommLog.info("CommUsbHost", "############" + i + "###########");
            CommLog.info("CommUsbHost", "" + usbEp);
            if (usbEp.getType() == endpointType) {
                if (epout == null && usbEp.getDirection() == UsbConstants.USB_DIR_OUT) {
                    CommLog.info("CommUsbHost", "find Out endpoints success : " + usbEp.getAddress());
                    endpointOutMaxSize = usbEp.getMaxPacketSize();
                    CommLog.info("CommUsbHost", "Out endpoint MaxPacketSize = " + endpointOutMaxSize);
                    epout = usbEp;
                } else if (epin == null) {
                    CommLog.info("CommUsbHost", "find In endpoints success : " + usbEp.getAddress());
                    endpointInMaxSize = usbEp.getMaxPacketSize();
                    CommLog.info("CommUsbHost", "In endpoint MaxPacketSize = " + endpointInMaxSize);
                    epin = usbEp;
                }
            }
        }
        if (epout == null && epin == null) {
            CommLog.error("CommUsbHost", "epOut & epIn Not found");
            return false;
        } else {
            if ((epout != null && endpointOutMaxSize == -1) || (epin != null && endpointInMaxSize == -1)) {
                CommLog.error("CommUsbHost", "epOut or epIn max size Not found");
                return false;
            }
            endpointOut = epout;
            endpointIn = epin;
            return true;
        }
    }

    /**
     * Does a zero-length bulk transfer on the IN endpoint with a 5 ms timeout, to take in the
     * zero-length packet that can follow a reply filling whole max-size packets; the result is
     * only logged.
     */
    private void sendZeroLengthPacket() {
        CommLog.warn("CommUsbHost", "@@@processZeroLenPack-need recv the zero-length packet");
        byte[] rdata = new byte[0];
        int ret = connection.bulkTransfer(endpointIn, rdata, 0, 5);
        CommLog.warn("CommUsbHost", "@@@processZeroLenPack-ret=" + ret);
    }

    /**
     * Returns 0 when permission is held or granted. Returns -1 when it is refused or no answer
     * comes within timeout ms, rounded up to whole seconds by the waiter. Without permission it
     * registers a receiver for its own action, asks UsbManager with a broadcast PendingIntent and
     * blocks on a fresh PermissionWaiter, while the receiver writes permissionState and signals.
     * permissionState is set to -1 first so that a timeout reports -1.
     */
    private int requestPermission(final UsbDevice usbDevice, int timeout) {
        CommLog.info("CommUsbHost", ">>>try request permission");
        permissionState = -1;
        permissionWaiter = new PermissionWaiter();

        if (!usbManager.hasPermission(usbDevice)) {
            CommLog.warn("CommUsbHost", "No permission, request permission");
            final String ACTION_USB_PERMISSION = "com.android.usbcontroller.USB_PERMISSION";
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

                @Override
                @SuppressLint("InlinedApi")
                public void onReceive(Context context, Intent intent) {
                    CommLog.info("CommUsbHost", "permissionReceiver\n");
                    String action = intent.getAction();
                    if (ACTION_USB_PERMISSION.equals(action)) {
                        synchronized (this) {
                            UsbDevice usbDevice = (UsbDevice) intent
                                    .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (usbDevice != null) {
                                    CommLog.info("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED");
                                    permissionState = 0;
                                }
                            } else {
                                CommLog.info("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED NULL");
                                permissionState = -1;
                            }
                        }
                        permissionWaiter.signal();
                    }
                }
            };
            context.registerReceiver(permissionReceiver, filter);
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(usbDevice, permissionIntent);
            CommLog.info("CommUsbHost", "wait permission start....");
            permissionWaiter.clearSignal();
            try {
                permissionWaiter.await(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CommLog.info("CommUsbHost", "request permission end");
        } else {
            permissionState = 0;
            CommLog.info("CommUsbHost", "Has permission");
        }
        return permissionState;
    }

    /**
     * Wraps paxReceive with two rules. The request is capped at 507 so the reply of 4 + 507 bytes
     * fits rxBuffer. A zero-length packet is drained when header plus payload is a multiple of the
     * IN max packet size: with 64-byte packets a 60-byte payload makes 64 and triggers it, 61 does
     * not. tag is passed to paxReceive as its timeout.
     */
    private int recvPacketChecked(byte[] frame, int len, int tag) {
        if (len >= 508) {
            len = 507;
        }
        int ret = paxReceive(frame, len, tag);
        if (ret > 0 && (ret + 4) % endpointInMaxSize == 0) {
            CommLog.warn("CommUsbHost", "@@@current packet size=" + (ret + 4));
            sendZeroLengthPacket();
        }
        return ret;
    }

    /**
     * Returns the first interface whose class, subclass and protocol all equal the arguments, or
     * null, in which case connect throws.
     */
    private UsbInterface findInterface(final UsbDevice usbDevice, int whichInterfaceClass,
            int whichInterfaceSubclass, int whichInterfaceProtocol) {
        CommLog.info("CommUsbHost", "try find specilInterface");
        int count = usbDevice.getInterfaceCount();
        CommLog.info("CommUsbHost", "findInterface-count : " + count);
        for (int i = 0; i < count; i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            CommLog.info("CommUsbHost", "current interface " + i + ":" + usbInterface);
            if (usbInterface.getInterfaceClass() == whichInterfaceClass
                    && usbInterface.getInterfaceSubclass() == whichInterfaceSubclass
                    && usbInterface.getInterfaceProtocol() == whichInterfaceProtocol) {
                CommLog.info("CommUsbHost",
                        "has found sepcial interface <interfaceClass=" + whichInterfaceClass
                                + " interfaceSubclass=" + whichInterfaceSubclass
                                + " interfaceProtocol=" + whichInterfaceProtocol);
                return usbInterface;
            }
        }
        CommLog.error("CommUsbHost",
                "Not found sepcial interface <interfaceClass=" + whichInterfaceClass
                        + " interfaceSubclass=" + whichInterfaceSubclass + " interfaceProtocol="
                        + whichInterfaceProtocol);
        return null;
    }

    /**
     * Checks in a fixed order: PAX_VENDOR_ID with TRAD_UNREG_PRODUCT_ID, then
     * PAYDROID_UNREG_VENDOR_ID with any product, then PAX_REG_VENDOR_ID split by the product's top
     * nibble. Example under the registered vendor: product 0x1005 has top nibble 0x1000 and is
     * TRADITIONAL_REG, 0x2345 is PAYDROID_REG, and 0x3000 falls through to USB_OTHER_VENDOR like
     * any unmatched id.
     */
    private UsbDeviceType getDeviceType(final UsbDevice usbDevice) {
        if (usbDevice.getVendorId() == PAX_VENDOR_ID
                && usbDevice.getProductId() == TRAD_UNREG_PRODUCT_ID) {
            CommLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_UNREG "
                    + "(old monitor,prolin or allwinner Paydroid device)");
            return UsbDeviceType.USB_PAX_TRADITIONAL_UNREG;
        } else if (usbDevice.getVendorId() == PAYDROID_UNREG_VENDOR_ID) {
            CommLog.info("CommUsbHost",
                    "getPaxUsbDeviceType = USB_PAX_PAYDROID_UNREG (old Qualcomm Paydroid device)");
            return UsbDeviceType.USB_PAX_PAYDROID_UNREG;
        } else if (usbDevice.getVendorId() == PAX_REG_VENDOR_ID) {
            if (((usbDevice.getProductId() & 0xF000) == 0x0)
                    || (usbDevice.getProductId() & 0xF000) == 0x1000) {
                CommLog.info("CommUsbHost",
                        "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_REG "
                                + "(new monitor, prolin device)");
                return UsbDeviceType.USB_PAX_TRADITIONAL_REG;
            } else if ((usbDevice.getProductId() & 0xF000) == 0x2000) {
                CommLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_PAYDROID_REG "
                        + "(new Paydroid device)");
                return UsbDeviceType.USB_PAX_PAYDROID_REG;
            }
        }
        CommLog.info("CommUsbHost",
                "getPaxUsbDeviceType = USB_OTHER_VENDOR (not pax usb device)");
        return UsbDeviceType.USB_OTHER_VENDOR;
    }

    /**
     * Sends a 4-byte status command (subcommand 2, no payload) and expects exactly a 20-byte
     * reply. On success it stores the peer's pending send size (uint16 little-endian at offset 12)
     * and free receive size (offset 16), then returns 0. timeout is in ms.
     * -100 and -101 return at once. Otherwise, after three tries, it returns the first error: -1
     * write, -2 short read, -3 checksum, -4 sequence, -5 subcommand.
     */
    private int getStatus(int timeout) {
        // One array carries both request and reply; its 65 bytes mean verifyChecksum's bound is
        // hit only by declared lengths above 61.
        byte[] readBuffer = new byte[65];
        int ret = 0;
        int result = 0;

        // Bumped once, so all three tries send the same sequence number and a reply to any of them
        // passes the sequence test.
        seq = (byte) ((seq + 1) & 0x0F);

        for (int i = 0; i < 3; i++) {
            readBuffer[0] = seq;
            readBuffer[1] = 0x02; // subcmd=02
            readBuffer[2] = 0;// len
            readBuffer[3] = 0;// len

            encodeHeader(readBuffer);

            ret = bulkWrite(readBuffer, HEADER_SIZE, timeout);

            if (ret == HEADER_SIZE) {
                ret = bulkRead(readBuffer, 16 + HEADER_SIZE, timeout);
                if (ret != (16 + HEADER_SIZE)) {
                    CommLog.error("CommUsbHost", "get status1 err:" + ret + " seq:" + seq + "\n");

                    if ((ret == -100) || (ret == -101)) {
                        return ret;
                    }
                    if (0 == result) {
                        result = -2;
                    }
                } else {
                    int bReturn = verifyChecksum(readBuffer);
                    if (0 == bReturn) {
                        if (readBuffer[0] == seq) {
                            if (readBuffer[1] == 0x02) {
                                peerSendBufSize = 0;
                                peerRecvBufSize = 0;

                                ByteReader reader = ByteReader.getInstance();
                                peerSendBufSize = reader.readUint16(readBuffer, 4 + 8,
                                        ByteReader.Endian.LITTLE_ENDIAN);
                                peerRecvBufSize = ByteReader.getInstance().readUint16(readBuffer, 4 + 12,
                                        ByteReader.Endian.LITTLE_ENDIAN);

                                CommLog.info("CommUsbHost", "peer device send buffer size:"
                                        + peerSendBufSize);
                                CommLog.info("CommUsbHost", "peer device recv buffer size:"
                                        + peerRecvBufSize);

                                return 0;
                            } else {// status id err
                                CommLog.error("CommUsbHost", "status id err:" + readBuffer[1] + "\n");
                                bReturn = -5;
                            }
                        } else {// seq err
                            CommLog.error("CommUsbHost", "status seq err:" + seq + " "
                                    + readBuffer[0] + "\n");
                            bReturn = -4;
                        }
                    } else // verfiy err
                    {
                        CommLog.error("CommUsbHost", "status verfiy err seq:" + seq + "\n");
                        bReturn = -3;
                    }

                    if (0 == result) {
                        result = bReturn;
                    }
                    continue;
                }
            } else {
                CommLog.error("CommUsbHost", "get status0 err:" + ret + " seq:" + seq + "\n");

                if ((ret == -100) || (ret == -101)) {
                    return ret;
                }
                if (0 == result) {
                    result = -1;
                }
            }
            skipStep();
        }
        return result;
    }

    /**
     * description ：返回发送的数据长度
     *
     */
    private int paxSendData(byte[] buff, int dataLen, int timeout) {

        // Sends one framed data packet whose payload the caller has already placed at offset 4 of
        // buff. Returns the payload bytes sent, 0 when the peer had no room, or a negative code.
        // An unknown free size (-1), or a size of exactly 6, triggers a status refresh. If it is
        // still 6, the method sleeps 100 ms and returns 0, and paxSendAll retries the same offset.
        byte[] readBuffer = new byte[20];
        int ret = -1;

        if (peerRecvBufSize <= 6) {
            if ((peerRecvBufSize < 0) || (peerRecvBufSize == 6)) {// need get
                // status
                // command
                ret = getStatus(timeout);
                if (ret != 0) {
                    return ret;
                }
            }
            CommLog.info("CommUsbHost", "before send， peer device recv buffer size = " + peerRecvBufSize);

            if (peerRecvBufSize == 6) {// peer device not have enough space
                // buffer to use
                SystemClock.sleep(100);
                return 0;
            }
        }
        // Example: 300 bytes free and 508 to send gives a packet of 294, keeping 6 bytes of the
        // reported space unused.
        if (dataLen > peerRecvBufSize)// if data size greater than peer
        // device' receive buffer
        {
            dataLen = peerRecvBufSize - 6;// send buffer size - 6
        }
        // One sequence number serves all three tries of this packet.
        seq = (byte) ((seq + 1) & 0x0F);

        // 创建数据流协议头
        int result = 0;
        for (int i = 0; i < 3; i++)// try 3 times
        {
            buff[0] = seq;
            buff[1] = 0; // subcmd=00
            buff[2] = (byte) (dataLen & 0x00FF);// len
            buff[3] = (byte) ((dataLen >> 8) & 0x00FF);// len

            encodeHeader(buff);

            CommLog.info("CommUsbHost", "pax proto-out, send proto cmd (4 bytes head + " + dataLen + " bytes data)");

            ret = bulkWrite(buff, HEADER_SIZE + dataLen, timeout);// buffer中，数据长度包含4个字节协议头
            if (ret < 0) {// 发送失败
                CommLog.error("CommUsbHost", "cmdBulkOut0 err:" + ret + " seq:" + seq + "\n");

                if ((ret == -100) || (ret == -101)) {
                    return ret;
                }
                if (0 == result) {
                    result = -1;
                }
            } else {
                CommLog.info("CommUsbHost", "pax proto-out, recv 20 bytes cmd resp");// 返回20个字节命令头+数据（无数据）

                // The acknowledgement must be exactly 20 bytes with subcommand 2 and this packet's
                // sequence. Here -3 is checksum, -4 subcommand and -5 sequence, the last two
                // swapped against getStatus. After three failed tries the method returns -1.
                ret = bulkRead(readBuffer, 5 * HEADER_SIZE, timeout);// 5 * 4
                if (ret == (5 * HEADER_SIZE)) {
                    int bReturn = verifyChecksum(readBuffer);
                    if (0 > bReturn) {
                        CommLog.error("CommUsbHost", "cmdBulkOut verify err! seq:" + seq + "\n");
                        bReturn = -3;
                    } else if (readBuffer[1] != 2) {
                        CommLog.error("CommUsbHost",
                                "cmdBulkOut id err:" + readBuffer[1] + " seq:" + seq + "\n");
                        bReturn = -4;
                    } else if (readBuffer[0] != seq) {
                        CommLog.error("CommUsbHost", "cmdBulkOut id err:" + readBuffer[1] + "\n");
                        bReturn = -5;
                        skipStep();
                    } else {
                        // The free receive size in the acknowledgement replaces the cached value,
                        // so the next packet usually needs no separate status command.
                        peerRecvBufSize = ByteReader.getInstance().readUint16(readBuffer,
                                HEADER_SIZE + 12, ByteReader.Endian.LITTLE_ENDIAN);

                        return dataLen;// return current real send data length
                    }
                    if (0 == result) {
                        result = bReturn;
                    }
                    continue;
                } else // 接收应答包失败
                {
                    CommLog.error("CommUsbHost", "cmdBulkOut1 err:" + ret + " seq:" + seq + "\n");

                    if ((ret == -100) || (ret == -101)) {
                        return ret;
                    }
                    if (0 == result) {
                        result = -2;
                    }
                }
            }
            skipStep();
        }

        return -1;
    }

    private ArrayList<UsbInterface> listInterfaces(final UsbDevice usbDevice) {
        ArrayList<UsbInterface> usbInterfaces = new ArrayList<UsbInterface>();
        usbInterfaces.clear();

        int count = usbDevice.getInterfaceCount();

        for (int i = 0; i < count; i++) {
            usbInterfaces.add(usbDevice.getInterface(i));
        }
        return usbInterfaces;
    }

    /**
     * Splits data into chunks of at most 508 bytes so header plus payload fit send_buffer, and
     * moves on by what paxSendData reports, which can be less than the chunk or 0 while the peer
     * is full. A failure before any byte is sent returns -1. A later failure returns the bytes
     * already sent, which send rejects because the count differs from data.length. Example: 1200
     * bytes go out as 508, 508 and 184 when the peer has room.
     */
    private int paxSendAll(byte[] data) {
        int dataLen = data.length;
        byte[] send_buffer = new byte[512];
        int has_send_total_dataLen = 0;

        for (int offset = 0; offset < dataLen;) {
            int perPacketDataLen;
            perPacketDataLen = dataLen - offset;
            if (perPacketDataLen > 508) {
                perPacketDataLen = 508;
            }
            System.arraycopy(data, offset, send_buffer, 4, perPacketDataLen);
            int ret = paxSendData(send_buffer, perPacketDataLen, 200);
            if (ret < 0) {
                CommLog.error("CommUsbHost", "cmdBulkOut ret:" + ret + "\n");
                if (0 == has_send_total_dataLen) {
                    return -1;
                } else {
                    return has_send_total_dataLen;
                }
            }
            has_send_total_dataLen += ret;
            offset += ret;
        }
        return has_send_total_dataLen; // 返回发送的数据总量
    }


    /**
     * Writes length bytes from the start of buff in transfers of at most the OUT max packet size.
     * A short transfer only moves the offset, and the loop goes on from there. Returns length on
     * success, -100 at the first failed transfer and -101 when not connected. Example: max packet
     * 64 and 70 bytes go as 64 then 6.
     */
    private synchronized int bulkWrite(byte[] buff, int length, int timeout) {
        CommLog.info("CommUsbHost", "bulkTransferOut, to be send data len=" + length + " mEndpointOutMaxSize=" + endpointOutMaxSize);
        int hasSendLen = 0;
        while (hasSendLen < length) {
            int toBeSendLen;
            toBeSendLen = length - hasSendLen;
            if (toBeSendLen > endpointOutMaxSize) {
                toBeSendLen = endpointOutMaxSize;
            }
            if (connected) {
                int ret = connection.bulkTransfer(endpointOut, buff, hasSendLen, toBeSendLen, timeout);
                if (ret < 0) {
                    CommLog.error("CommUsbHost", "bulkTransferOut, err:" + ret);
                    skipStep();
                    return -100;
                }
                hasSendLen += ret;
            } else {
                CommLog.error("CommUsbHost", "bulkTransferOut,connection is closed!");
                return -101;
            }
        }
        CommLog.info("CommUsbHost", "bulkTransferOut, has send data len=" + hasSendLen);
        return hasSendLen;
    }


    /**
     * Steps run in this order: device check, permission, device type, interface, open and claim,
     * protocol control transfer, endpoints, detach receiver, then connected = true; any failure
     * throws CommException(1) before connected is set. An interface given to setUsbDevice is kept;
     * otherwise known types find one by class, and a USB_OTHER_VENDOR device without one fails
     * here. TRADITIONAL types get a vendor request (bmRequestType 0x40: host to device, vendor,
     * device recipient; request 1, value 0x200) whose failure is only logged.
     */
    @Override
    public synchronized void connect() throws CommException {
        CommLog.info("CommUsbHost", ">>>connect");
        if (null == device) {
            CommLog.error("CommUsbHost", "not set device to be connected");
            throw new CommException(1);
        }
        if (requestPermission(device, connectTimeout) < 0) {
            CommLog.error("CommUsbHost", "requestPermission error");
            throw new CommException(1);
        }

        // find usb device type
        UsbDeviceType type = getDeviceType(device);
        // prepare to use usb device
        if (type == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG
                || type == UsbDeviceType.USB_PAX_TRADITIONAL_REG) {
            if (deviceInterface == null) {
                deviceInterface = findInterface(device, PAX_IFACE_CLASS, SUBCLASS_ANY,
                        PROTOCOL_ANY);
                endpointType = BULK_XFER_TYPE;
            }
        } else if (type == UsbDeviceType.USB_PAX_PAYDROID_UNREG
                || type == UsbDeviceType.USB_PAX_PAYDROID_REG) {
            if (deviceInterface == null) {
                deviceInterface = findInterface(device, PAYDROID_IFACE_CLASS, SUBCLASS_ANY,
                        PROTOCOL_ANY);
                endpointType = BULK_XFER_TYPE;
            }
        }

        if (deviceInterface == null) {
            CommLog.error("CommUsbHost", "invalid device interface");
            throw new CommException(1);
        }

        // 断开旧连接镜像释放接口，打开新的连接镜像，建立新的连接
        if (!openConnection()) {
            CommLog.error("CommUsbHost", "claimInterface error");
            throw new CommException(1);
        }

        // for pax device
        if (type == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG
                || type == UsbDeviceType.USB_PAX_TRADITIONAL_REG) {
            CommLog.info("CommUsbHost", "set pax transfer protocol to v2.00");
            int ret = connection.controlTransfer(0x40, 0x01, PROTO_V2_VALUE, 0, null, 0, 200);
            if (ret < 0) {
                CommLog.warn("CommUsbHost", "controlTransfer err:" + ret);
            }
        }

        // 查找设备的收发端点
        if (!findEndpoints()) {
            CommLog.error("CommUsbHost", "findEndpoints error");
            throw new CommException(1);
        }

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        ifilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (attachReceiver == null) {
            // Acts only on detach of the chosen device, matched by id, name, vendor and product;
            // disconnect then closes the connection and unregisters this receiver.
            attachReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    String action = intent.getAction();
                    UsbDevice eventDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (eventDevice != null) {
                        CommLog.info("CommUsbHost", "vid=" + eventDevice.getVendorId());
                        CommLog.info("CommUsbHost", "pid=" + eventDevice.getProductId());
                        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                            CommLog.info("CommUsbHost", "ACTION_USB_DEVICE_ATTACHED");
                        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                            CommLog.warn("CommUsbHost", ">>>ACTION_USB_DEVICE_DETACHED");
                            if (device != null) {
                                if (eventDevice.getDeviceId() == device.getDeviceId()
                                        && eventDevice.getDeviceName().equals(device.getDeviceName())
                                        && eventDevice.getVendorId() == device.getVendorId()
                                        && eventDevice.getProductId() == device.getProductId()) {
                                    CommLog.warn("CommUsbHost", ">>>call disconnect");
                                    disconnect();
                                }
                            }
                        }
                    }
                }
            };
            context.registerReceiver(attachReceiver, ifilter);
        }
        connected = true;
        CommLog.info("CommUsbHost", ">>>connect success");
    }

    /**
     * Sends all of data or throws CommException(2) for no connection, no OUT endpoint, a negative
     * result, or fewer bytes than data.length; null or empty data returns without a transfer. The
     * framed path uses 200 ms per transfer through paxSendAll, and the raw path writes everything
     * in one bulkWrite with the inherited send timeout.
     */
    @Override
    public synchronized void send(byte[] data) throws CommException {
        CommLog.info("CommUsbHost", ">>>send");

        if (connection == null || connected == false) {
            CommLog.error("CommUsbHost", "send error - not connected");
            throw new CommException(2);
        }

        if (endpointOut == null) {
            CommLog.error("CommUsbHost", "send error -mEndpointOut==null");
            throw new CommException(2);
        }

        if (data == null || data.length == 0) {
            CommLog.info("CommUsbHost", "no data, noting to do");
            return;
        }

        CommLog.info("CommUsbHost", "send data len=" + data.length);
        int result = -101;
        if (usePaxProtocol) {
            CommLog.info("CommUsbHost", ">>>pax protocol send");
            result = paxSendAll(data);
        } else {
            result = bulkWrite(data, data.length, getSendTimeout());
        }

        if (result < 0) {
            CommLog.error("CommUsbHost", "send error " + result);
            throw new CommException(2);
        } else if (result != data.length) {
            CommLog.warn("CommUsbHost", "send error, has send data bytes =  " + result);
            throw new CommException(2);
        } else {
            CommLog.info("CommUsbHost", "send success, send data bytes =  " + result);
        }

    }

    @Override
    public void setBlocking(boolean block) {
        blocking = block;
    }

    /**
     * Reflects only the connected flag, which disconnect clears on detach as well as on an
     * explicit call.
     */
    @Override
    public CommState.ConnectionState getState() {
        return (connected) ? CommState.ConnectionState.CONNECTED : CommState.ConnectionState.DISCONNECTED;
    }

    /**
     * The locked block waits for any transfer holding the monitor. It then clears the cache,
     * releases the claimed interface, closes the connection, clears connected and unregisters the
     * detach receiver.
     */
    @Override
    public void disconnect() {
        CommLog.info("CommUsbHost", ">>>disconnect");
        recvCancelled = false;

        synchronized (this) {
            CommLog.info("CommUsbHost", ">disconnect");
            if (null != cache) {
                cache.clear();
            }
            if (connection != null) {
                if (null != claimedInterface) {
                    connection.releaseInterface(claimedInterface);
                    claimedInterface = null;
                    CommLog.info("CommUsbHost", "release inteface");
                }
                connection.close();
                connected = false;
                CommLog.info("CommUsbHost", "device connection has been closed");
            }
            if (null != attachReceiver) {
                context.unregisterReceiver(attachReceiver);
                attachReceiver = null;
            }
        }
    }

    @Override
    public void cancelRecv() {
        CommLog.info("CommUsbHost", ">>>cancelRecv");
        recvCancelled = false;
    }

    /**
     * Non-blocking: returns what the peer has pending, possibly an empty array. Throws
     * CommException(3) when not connected, when no IN endpoint was found, or when the lower layer
     * returns null for -100 or -101.
     */
    @Override
    public synchronized byte[] recv() throws CommException {
        CommLog.info("CommUsbHost", ">>>recvNonBlocking");

        if (connection == null || connected == false) {
            CommLog.info("CommUsbHost", "recvNonBlocking - not connected");
            throw new CommException(3);
        }

        if (endpointIn == null) {
            CommLog.error("CommUsbHost", "reset -mEndpointIn==null");
            throw new CommException(3);
        }

        // 读取数据
        if (usePaxProtocol) {
            CommLog.info("CommUsbHost", ">>>pax protocol recv");
            byte[] data = paxRecvAll();
            if (data == null) {
                CommLog.error("CommUsbHost", "call system inteface error or connection invalid");
                throw new CommException(3);
            }
            return data;
        } else {
            byte[] data = recvSystem();
            if (data == null) {
                CommLog.error("CommUsbHost", "call system inteface error or connection invalid");
                throw new CommException(3);
            }
            return data;
        }
    }

    /**
     * Lists every attached device when the system reports USB host support, otherwise an empty
     * list. isPax is true for every type but USB_OTHER_VENDOR, so it includes PAYDROID devices
     * that setUsbDevice drives with raw transfers.
     */
    @Override
    public ArrayList<PeerDevice> getPeerDevices() {
        CommLog.info("CommUsbHost", ">>>GetPeerDevice");

        ArrayList<PeerDevice> peerDeviceInfos = new ArrayList<PeerDevice>();

        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            CommLog.info("CommUsbHost", "SUPPORT USB HOST!");
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            CommLog.info("CommUsbHost", "device counts: " + deviceList.size());
            for (final UsbDevice usbDevice : deviceList.values()) {
                CommLog.info("CommUsbHost", "###########################################");
                CommLog.info("CommUsbHost", "" + usbDevice);

                PeerDeviceInfo info = new PeerDeviceInfo();
                info.setDevice(usbDevice);
                info.setPax(getDeviceType(usbDevice) == UsbDeviceType.USB_OTHER_VENDOR ? false
                        : true);
                info.setInterfaces(listInterfaces(usbDevice));

                peerDeviceInfos.add(info);
                CommLog.info("CommUsbHost", "###########################################");
            }
            return peerDeviceInfos;
        } else {
            CommLog.error("CommUsbHost", "NOT SUPPORT USB HOST!");
            return peerDeviceInfos;
        }
    }

    /**
     * Chooses device and transport before connect. The two TRADITIONAL types use the framed
     * protocol; every other device uses raw bulk transfers with a ByteCache made once and kept
     * across devices. Interface and endpoint type are stored as given; a null interface lets
     * connect search by class for known types and set the type to bulk. A null device is ignored
     * and keeps the earlier choice.
     */
    @Override
    public synchronized void setUsbDevice(UsbDevice usbDevice, UsbInterface usbInterface,
            int epType) {
        CommLog.info("CommUsbHost", ">>>setUsbDevice");
        if (null == usbDevice) {
            return;
        }
        UsbDeviceType type = getDeviceType(usbDevice);
        if (type == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG
                || type == UsbDeviceType.USB_PAX_TRADITIONAL_REG) {
            usePaxProtocol = true;
        } else {
            // other peripheral device use system inteface
            usePaxProtocol = false;
            if (null == cache) {
                cache = new ByteCache(5 * 1024);
            }
        }
        this.device = usbDevice;
        this.deviceInterface = usbInterface;
        this.endpointType = epType;
    }

    /**
     * Discards data waiting on the peer; it does nothing when not connected or when there is no IN
     * endpoint. The framed path runs one paxRecvAll, which reads the amount a status command
     * reports; the raw path clears the cache and reads until a read brings nothing or fails.
     */
    @Override
    public void reset() {
        CommLog.info("CommUsbHost", ">>>reset");

        if (null == connection || connected == false) {
            CommLog.info("CommUsbHost", "reset - not connected");
            return;
        }

        if (endpointIn == null) {
            CommLog.error("CommUsbHost", "reset -mEndpointIn==null");
            return;
        }

        recvCancelled = false;
        synchronized (this) {
            CommLog.info("CommUsbHost", ">reset");
            if (usePaxProtocol) {
                paxRecvAll();
            } else {
                if (null != cache) {
                    cache.clear();
                }
                // Each recvSystem read waits at most 10 ms, so the drain ends as soon as the
                // device has nothing ready within that time.
                byte[] buf = null;
                // clear buffered data in pos device
                do {
                    buf = recvSystem();
                } while (buf != null && buf.length != 0);
                CommLog.info("CommUsbHost", "clear cache buffer success");
            }
        }
    }

    /**
     * Result of the last requestPermission: 0 granted, -1 not granted or no answer. Written from
     * the permission broadcast and read after the waiter returns.
     */
    int permissionState = -1;

}
