package org.jalbetor.app.MoAKey;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * User spell-correction dictionary: "mistyped\tcorrection" pairs, one a line, kept in the
 * AES-encrypted file that MoASpellCheckerPref edits. The target of a pair is the mistyped word,
 * its replacement the correction.
 */
public class MoASpellChecker
{
	private static final String dic_file = "/data/data/org.jalbetor.app.MoAKey/user_dic.dat";
	
	private static final String transformation = "AES/ECB/PKCS5Padding";
	
	/**
	 * AES key of the dictionary file (also used by MoASpellCheckerPref)
	 */
	public static final byte[] encryptKeyValue = "MoAKeySpellDic01".getBytes();
	
	// the pairs a new dictionary starts with
	private static final String[] DEFAULT_DIC = {
		"됬다\t됐다", "몇일\t며칠", "어떻해\t어떡해", "웬지\t왠지", "금새\t금세",
		"희안하다\t희한하다", "설겆이\t설거지", "teh\tthe", "adn\tand", "recieve\treceive"
	};
	
	private static final char[] CHOSEONG = {
		'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};
	
	// index 0 = no final consonant
	private static final char[] JONGSEONG = {
		0, 'ㄱ', 'ㄲ', 'ㄳ', 'ㄴ', 'ㄵ', 'ㄶ', 'ㄷ', 'ㄹ', 'ㄺ', 'ㄻ', 'ㄼ', 'ㄽ', 'ㄾ', 'ㄿ', 'ㅀ',
		'ㅁ', 'ㅂ', 'ㅄ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};
	
	public MoASpellChecker()
	{
	}
	
	/**
	 * Whether word is the mistyped word of a pair.
	 */
	public boolean containsInTarget(String word)
	{
		return findPair(word, 0) != null;
	}
	
	/**
	 * Whether word is the correction of a pair.
	 */
	public boolean containsInReplacement(String word)
	{
		return findPair(word, 1) != null;
	}
	
	/**
	 * The correction of a mistyped word, or null when the dictionary has none.
	 */
	public String getReplacement(String word)
	{
		String[] pair = findPair(word, 0);
		return pair != null ? pair[1] : null;
	}
	
	// the file is read on every call, so edits made by MoASpellCheckerPref count at once
	private String[] findPair(String word, int column)
	{
		if(word == null) return null;
		
		for(String[] pair : loadPairs())
		{
			if(pair[column].equals(word)) return pair;
		}
		return null;
	}
	
	private static File getDicFile()
	{
		return new File(Environment.getExternalStorageDirectory(), dic_file);
	}
	
	private static ArrayList<String[]> loadPairs()
	{
		ArrayList<String[]> pairs = new ArrayList<String[]>();
		File file = getDicFile();
		if(!file.exists()) return pairs;
		
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			if(data.size() == 0) return pairs;
			
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptKeyValue, "AES"));
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(cipher.doFinal(data.toByteArray())), "utf-8"));
			String line;
			while((line = br.readLine()) != null) {
				String[] item = line.split("\t", 2);
				if(item.length == 2) pairs.add(item);
			}
		} catch(Exception e) {
		} finally {
			try { if(in != null) in.close(); } catch(Exception e) {}
		}
		return pairs;
	}
	
	public static void removeDicFile()
	{
		File file = getDicFile();
		if(file.exists())
			file.delete();
	}
	
	/**
	 * Writes the default dictionary when there is no dictionary file yet.
	 */
	public static void createDefaultEncDictFile()
	{
		File file = getDicFile();
		if(file.exists()) return;
		file.getParentFile().mkdirs();
		
		OutputStream out = null;
		try {
			StringBuilder text = new StringBuilder();
			for(String item : DEFAULT_DIC) {
				text.append(item).append("\r\n");
			}
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKeyValue, "AES"));
			out = new FileOutputStream(file);
			out.write(cipher.doFinal(text.toString().getBytes("utf-8")));
		} catch(Exception e) {
		} finally {
			try { if(out != null) out.close(); } catch(Exception e) {}
		}
	}
	
	/**
	 * Initial consonant (compatibility jamo) of a Hangul syllable; other characters come back as
	 * they are.
	 */
	public static char getChoseong(char c)
	{
		if(c < 0xAC00 || c > 0xD7A3) return c;
		return CHOSEONG[(c - 0xAC00) / 588];
	}
	
	/**
	 * Vowel (compatibility jamo) of a Hangul syllable, 0 for other characters.
	 */
	public static char getJungseong(char c)
	{
		if(c < 0xAC00 || c > 0xD7A3) return 0;
		return (char) (0x314F + ((c - 0xAC00) / 28) % 21);
	}
	
	/**
	 * Final consonant (compatibility jamo) of a Hangul syllable, 0 when it has none.
	 */
	public static char getJongseong(char c)
	{
		if(c < 0xAC00 || c > 0xD7A3) return 0;
		return JONGSEONG[(c - 0xAC00) % 28];
	}
}
