package mhc.com.mysundaymissal;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes reading files in the format Utils.read_MD5_Encrypted_File_From_Ext_Storage reads:
 * 32 lowercase hex characters (the MD5 of the rest), then the Base64 of DES/ECB/PKCS5 of the
 * UTF-8 text, with the key that Activity_Reading_Sunday decrypts with. It is kept out of the app.
 *
 * Command line: Reading_File_Encrypter plain.txt out.md5 [plain.txt out.md5 ...]
 */
public class Reading_File_Encrypter {

    static final String DES_KEY_BASE64 = "TXNNaXNzYWw=";

    static String encrypt_To_MD5_File_Text(String sPlainText) throws Exception {
        byte[] key = Base64.getDecoder().decode(DES_KEY_BASE64);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        String sBody = Base64.getEncoder().encodeToString(cipher.doFinal(sPlainText.getBytes(StandardCharsets.UTF_8)));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sBody.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)) + sBody;
    }

    static File write_Reading_File(String sPlainText, File fOut) throws Exception {
        fOut.getParentFile().mkdirs();
        Files.write(fOut.toPath(), encrypt_To_MD5_File_Text(sPlainText).getBytes(StandardCharsets.UTF_8));
        return fOut;
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            String sPlain = new String(Files.readAllBytes(new File(args[i]).toPath()), StandardCharsets.UTF_8);
            write_Reading_File(sPlain, new File(args[i + 1]));
        }
    }
}
