/*
 * Keeps the audio and vibration options in static fields and saves them as a single record in the
 * "settings" record store. loadSettings reads that record, and on any failure it falls back to
 * defaults and creates the store with one record. saveSettings overwrites record 1 with the
 * current values.
 */
package sk.minotra.farmattack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Settings {

	public static boolean bMusic;
	public static int iMusicVol;
	public static boolean bSounds;
	public static int iSoundsVol;
	public static boolean bVibration;
	
	private static RecordStore rsobj_settings;
	private final static String RS_SETTINGS = "settings";
	
	private static void defaultSettings() {
		Settings.bMusic = true;
		Settings.iMusicVol = 100;
		Settings.bSounds = true;
		Settings.iSoundsVol = 100;
		Settings.bVibration = true;
	}
	
	private static void createSettings() {
		try {
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, true);
			// A record is added only to an empty store, so an existing record stays as it is.
			if (rsobj_settings.getNumRecords() == 0) {

				ByteArrayOutputStream array = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(array);

				// Writes a five-byte record: music flag, music volume, sounds flag, sounds volume,
				// vibration flag. Loading and saving must use this same order. Volumes are written
				// as one byte and read back signed, so only values 0–127 come back unchanged.
				data.writeBoolean(Settings.bMusic);
				data.writeByte(Settings.iMusicVol);
				data.writeBoolean(Settings.bSounds);
				data.writeByte(Settings.iSoundsVol);
				data.writeBoolean(Settings.bVibration);

				rsobj_settings.addRecord(array.toByteArray(), 0, array.toByteArray().length);
			}
			rsobj_settings.closeRecordStore();
		} catch (Exception ex) {
		}
	}
	
	public static void loadSettings() {
		boolean loaded = true;
		try {
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);

			// With no filter or comparator the record order is not defined, and the first id
			// returned is the one read.
			RecordEnumeration enumeration = rsobj_settings.enumerateRecords(null, null, false);

			int i = enumeration.nextRecordId();// first record
			byte[] record = rsobj_settings.getRecord(i);

			DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
			Settings.bMusic = data.readBoolean();
			Settings.iMusicVol = data.readByte();
			Settings.bSounds = data.readBoolean();
			Settings.iSoundsVol = data.readByte();
			Settings.bVibration = data.readBoolean();

			rsobj_settings.closeRecordStore();
		} catch (Exception ex) {
			// Any failure, such as a missing store or a short record, ends here and leads to the
			// defaults being stored.
			loaded = false;
			try {
				rsobj_settings.closeRecordStore();
			} catch (Exception e) {
			}
		}
		if (!loaded) {
			defaultSettings();
			createSettings();
		}
	}
	
	/**
	 * Saves all settings: Music, SFX, Vibration
	 */
	public static void saveSettings() {
		try {
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);

			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);
			data.writeBoolean(Settings.bMusic);
			data.writeByte(Settings.iMusicVol);
			data.writeBoolean(Settings.bSounds);
			data.writeByte(Settings.iSoundsVol);
			data.writeBoolean(Settings.bVibration);

			// Writes record id 1, the id that the first record added to a new store receives.
			// Errors are ignored, so a failed save changes only the values held in memory.
			rsobj_settings.setRecord(1, array.toByteArray(), 0, array.toByteArray().length);

			rsobj_settings.closeRecordStore();
		} catch (Exception ex) {
		}
	}
}
