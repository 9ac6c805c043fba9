/*
 * Part of the stand-in for MagicCamera (com.seu.magicfilter): the camera is a device and is not
 * rebuilt, so a picture is this small placeholder JPEG, one solid grey frame.
 */
package com.seu.magicfilter.helper;

final class PlaceholderJpeg {

    private static final String PLACEHOLDER_JPEG_HEX =
            "ffd8ffe000104a46494600010200000100010000ffdb004300100b0c0e0c0a100e0d0e1211101318281a181616183123" +
            "251d283a333d3c3933383740485c4e404457453738506d51575f626768673e4d71797064785c656763ffc0000b080030" +
            "004001011100ffc4001f0000010501010101010100000000000000000102030405060708090a0bffc400b51000020103" +
            "03020403050504040000017d01020300041105122131410613516107227114328191a1082342b1c11552d1f024336272" +
            "82090a161718191a25262728292a3435363738393a434445464748494a535455565758595a636465666768696a737475" +
            "767778797a838485868788898a92939495969798999aa2a3a4a5a6a7a8a9aab2b3b4b5b6b7b8b9bac2c3c4c5c6c7c8c9" +
            "cad2d3d4d5d6d7d8d9dae1e2e3e4e5e6e7e8e9eaf1f2f3f4f5f6f7f8f9faffda0008010100003f0028a28a28a28a28a2" +
            "8a28a28a28a28a28a28a28a28a28a28a28a28a28a28a28a28a28a28affd9";

    private PlaceholderJpeg() {
    }

    /** A 64x48 mid-grey baseline JPEG: the stand-in's picture, since no camera takes one. */
    static byte[] placeholderJpeg() {
        byte[] data = new byte[PLACEHOLDER_JPEG_HEX.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(PLACEHOLDER_JPEG_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
