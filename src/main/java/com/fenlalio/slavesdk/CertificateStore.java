/*
 * Saves certificate and fingerprint byte arrays as private files in the app's internal storage,
 * using the context from SdkFacade.getContext(), and looks them up again. Files come in a primary
 * set and a secondary set, each numbered from 0 in the file name, for example
 * primary_fingerprint_0.dat or secondary_certificate_2.crt. findMatchingCertificate walks each
 * set's fingerprint files in index order and returns the certificate stored at the index of the
 * first matching fingerprint. Read failures are logged and come back as null rather than being
 * thrown.
 */
package com.fenlalio.slavesdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class CertificateStore {
    /**
     * True only if every sent fingerprint equals the stored file of the same set and index; an
     * empty or unreadable stored file counts as a mismatch. Stored files beyond the length of the
     * sent lists are not checked, so two empty lists give true.
     */
    public static boolean fingerprintsMatch(ArrayList<byte[]> sentPrimaryFingerprints, ArrayList<byte[]> sentSecondaryFingerprints) {
        for (int i = 0; i < sentPrimaryFingerprints.size(); i++) {
            byte[] existingPrimaryFingerprint = readFingerprint(true, i);
            if (existingPrimaryFingerprint == null || existingPrimaryFingerprint.length == 0 || !Arrays.equals(existingPrimaryFingerprint, sentPrimaryFingerprints.get(i))) {
                return false;
            }
        }

        for (int i = 0; i < sentSecondaryFingerprints.size(); i++) {
            byte[] existingSecondaryFingerprint = readFingerprint(false, i);
            if (existingSecondaryFingerprint == null || existingSecondaryFingerprint.length == 0 || !Arrays.equals(existingSecondaryFingerprint, sentSecondaryFingerprints.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static byte[] findMatchingCertificate(byte[] searchedFingerprint) {
        //Find primary certificate
        try {
            int index = 0;
            byte[] existingPrimaryFingerprint;
            // readFile returns null for a missing file, so the first gap in the index sequence
            // ends the loop; an empty file is skipped but does not stop it.
            do {
                existingPrimaryFingerprint = readFingerprint(true, index);
                if (existingPrimaryFingerprint != null && existingPrimaryFingerprint.length != 0 && Arrays.equals(searchedFingerprint, existingPrimaryFingerprint)) {
                    // The certificate is taken from the same set and index as the matching
                    // fingerprint, so the two kinds of file must be saved with matching indices.
                    return readCertificate(true, index);
                }
                index++;
            } while (existingPrimaryFingerprint != null);

            // The secondary set is searched only when no primary fingerprint matched, so a primary
            // match always wins.
            index = 0;
            byte[] existingSecondaryFingerprint;
            do {
                existingSecondaryFingerprint = readFingerprint(false, index);
                if (existingSecondaryFingerprint != null && existingSecondaryFingerprint.length != 0 && Arrays.equals(searchedFingerprint, existingSecondaryFingerprint)) {
                    return readCertificate(false, index);
                }
                index++;
            } while (existingSecondaryFingerprint != null);

        } catch (Exception e) {
            Logger.logDebug("Error:", " Error reading certificate.");
        }

        return null;
    }

    public static byte[] readCertificate(boolean isPrimary, int index) {
        String file;
        if (isPrimary)
            file = "primary_certificate_" + index + ".crt";
        else
            file = "secondary_certificate_" + index + ".crt";

        byte[] cer = null;
        try {
            cer = readFile(file);
        } catch (Exception e) {
            Logger.logDebug("Error:", " Error reading certificate.");
        }
        return cer;
    }

    /**
     * Allocates a buffer of fis.available() bytes and fills it with a single read call. Returns
     * null if opening or reading throws.
     */
    public static byte[] readFile(String filename){
        byte[] b = null;
        try {
            FileInputStream fis;
            fis = SdkFacade.getContext().openFileInput(filename);
            b = new byte[fis.available()];
            fis.read(b);
            fis.close();
        } catch (Exception e) {
            Logger.logDebug("Error", " Error reading file");
        }

        return b;
    }

    public static byte[] readFingerprint(boolean isPrimary, int index) {
        String filename;
        if (isPrimary)
            filename = "primary_fingerprint_" + index + ".dat";
        else
            filename = "secondary_fingerprint_" + index + ".dat";

        byte[] b = null;
        try {
            b = readFile(filename);
        } catch (Exception e) {
            Logger.logDebug("Error:", " Error reading fingerprints.");
        }
        return b;
    }

    public static void saveCertificate(boolean isPrimary, byte[] incomingCertificateBytes, int index) {
        // The first two bytes are dropped before writing; for a 10-byte input, bytes 2 to 9 go
        // into the file. Needs at least 2 bytes: with fewer, the negative array size throws here,
        // outside the try, and the exception reaches the caller.
        byte[] onlyCertificate = new byte[incomingCertificateBytes.length - 2];
        System.arraycopy(incomingCertificateBytes, 2, onlyCertificate, 0, incomingCertificateBytes.length-2);
        try {
            String filename;
            if (isPrimary) {
                filename = "primary_certificate_" + index + ".crt";
            } else {
                filename = "secondary_certificate_" + index + ".crt";
            }
            writeFile(onlyCertificate, filename);
        } catch (Exception e) {
            Logger.logDebug("Error:", "Error saving certificates.");
        }
    }

    /**
     * Rewrites files 0 to size-1 of the chosen set. Files at higher indices left by an earlier,
     * longer list stay on disk, and findMatchingCertificate still visits them.
     */
    public static void saveFingerprints(boolean isPrimary, ArrayList<byte[]> incomingFootprints) {
        if(isPrimary) {
            for (int i = 0; i < incomingFootprints.size(); i++) {
                String filename = "primary_fingerprint_" + i + ".dat";
                writeFile(incomingFootprints.get(i), filename);
            }
        } else {
            for (int i = 0; i < incomingFootprints.size(); i++) {
                String filename = "secondary_fingerprint_" + i + ".dat";
                writeFile(incomingFootprints.get(i), filename);
            }
        }
    }

    public static void writeFile(byte[] certificateData, String filename) {
        FileOutputStream fis;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so each file holds only the
            // bytes from the latest save.
            fis = SdkFacade.getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fis.write(certificateData);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logDebug("Error", " Error writing file");
        }
    }
}
