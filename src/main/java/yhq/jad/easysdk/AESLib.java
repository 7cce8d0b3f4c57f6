/*
 * Encrypts a byte buffer with AES in ECB mode without padding, using the 16-byte key array raw
 * that is created inside J_encrypt. Input is read in 16-byte blocks, and a short final block is
 * filled with zeros before it is encrypted, so the output length is key_len rounded up to a
 * multiple of 16.
 */
package yhq.jad.easysdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESLib {
	public AESLib()
	{}
	
	public static void J_encrypt(int key_len,byte []content,byte []aes_data) {
		byte[] raw;
		// placeholder: 16-byte AES key
		raw = new byte[16];
		try {
			Cipher cipher;
			byte[] buf = new byte[16] ;
			
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init( Cipher.ENCRYPT_MODE, skeySpec);

			// For key_len 40 the loop encrypts bytes 0-31 as two blocks, then the tail copies 8
			// bytes, adds 8 zeros and writes output bytes 32-47, so aes_data must hold that
			// rounded-up length.
			if(key_len > 16)
			{
				int i = 0;
				for(i = 0;i < (key_len/16);i++)
				{
					for(int idx = 0;idx < 16;idx++)
					{
						buf[idx] = content[i*16+idx];
					}
					buf = cipher.doFinal(buf);
					for(int idx = 0;idx < 16;idx++)
					{
						aes_data[i*16+idx] = buf[idx];
					}
				}
				if((key_len%16)!=0)
				{
					for(int k = 0;k < (key_len%16);k++)
					{
						buf[k] = content[16*i+k];
					}
					for(int k = 0;k < (16 - key_len%16);k++)
					{
						buf[key_len%16 + k] = 0;
					}
					buf = cipher.doFinal(buf);
					for(int k = 0;k < 16;k++)
					{
						aes_data[16*i+k] = buf[k];
					}
				}
				
			}
			else
			{
 
					// At or below 16 exactly one block is read, so content needs 16 bytes even
					// when key_len is smaller.
					for(int idx = 0;idx < 16;idx++)
					{
						buf[idx] = content[idx];
					}
					buf = cipher.doFinal(buf);
					for(int idx = 0;idx < 16;idx++)
					{
						aes_data[idx] = buf[idx];
					}
			}
			
		} catch (NoSuchAlgorithmException e) {
			// Failures are only printed, so the caller gets no signal and aes_data keeps whatever
			// was written before the error.
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	}
}
