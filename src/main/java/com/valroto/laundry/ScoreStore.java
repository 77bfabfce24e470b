/*
 * Keeps per-level unlock flags and best scores in a device record store through a lazily created
 * singleton. The first getInstance loads record 1, or writes the defaults when the store is empty,
 * and recordScore writes the whole table back; each access opens the store and closes it when
 * done.
 */
package com.valroto.laundry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.AppSettings;

/**
 * 数据保存类
 */
public final class ScoreStore {
	/**
	 * 单例
	 */
	private static ScoreStore store = null;
	/**
	 * 关卡解锁情况
	 */
	private int[] unlocked = {1, 0, 0, 0, 0, 0};
	/**
	 * 关卡得分纪录
	 */
	private int[] bestScores = new int[6];
	private String storeName = "calauhngku";
	private RecordStore db = null; 
	
	/**
	 * 获取关卡得分记录数据
	 */
	public final int[] getBestScores() {
		return bestScores;
	}

	public static ScoreStore getInstance() {
		if(store == null) {
			ScoreStore ss = new ScoreStore();
			store = ss;
			// 初始化
			ss.openStore();
			try {
				if(ss.getStore().getNumRecords() != 0) {
					// Record 1 holds six pairs of ints, unlock flag then best score for each
					// level, 48 bytes in the order serialize writes them.
					byte[] bk = ss.getStore().getRecord(1);
					ByteArrayInputStream bais = new ByteArrayInputStream(bk);
					DataInputStream dis = new DataInputStream(bais);
					for(int i=0; i<ss.unlocked.length; ++i) {
						ss.unlocked[i] = dis.readInt();
						ss.bestScores[i] = dis.readInt();
					}
				} else {
					byte[] data = ss.serialize();
					ss.getStore().addRecord(data, 0, data.length);
				}
			} catch (Exception e) {
				// 读取失败时保留默认数据
			}
			finally {
				ss.closeStore();
			}
		}
		return store;
	}
	
	/*
	 * 序列化
	 */
	private byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
		for(int i=0; i<unlocked.length; ++i) {
			dos.writeInt(unlocked[i]);
			dos.writeInt(bestScores[i]);
		}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	private ScoreStore() {
		// The record store name comes from AppSettings, replacing the field's initial value;
		// openStore rejects a null name or one shorter than two characters.
		storeName = AppSettings.getInstance().getRecordStoreName();
	}
	
	/*
	 * 打开记录库
	 */
	private void openStore() {
		if(storeName == null || storeName.length() < 2) {
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		}
		try {
			if(db != null) return;
			db = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 关闭记录库
	 */
	private void closeStore() {
		if(db != null) {
			try {
				db.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			db = null;
		}
	}
	
	/*
	 * 获取记录库
	 */
	private RecordStore getStore() {
		// Opens on demand, so callers may use getStore without opening the store first.
		if(db == null) {
			openStore();
		}
		return db;
	}

	/*============================================*/
	
	public final int[] getUnlocked() {
		return unlocked;
	}

	/**
	 * 记录关卡得分
	 * @param levelIndex
	 * @param score
	 */
	public final void recordScore(int levelIndex, int score) {
		// 传进的只是关卡索引
		// 最后一关不记录
		if(levelIndex < unlocked.length-1) {
			// 记录得分
			if(bestScores[levelIndex] < score)
				bestScores[levelIndex] = score;
			// 解锁下一关
			if(unlocked[levelIndex+1] == 0 && levelIndex+1 < unlocked.length) {
				// levelIndex is below 5 here, so levelIndex + 1 is a valid index; a pass on the
				// last level (index 5) therefore saves neither a score nor an unlock.
				unlocked[levelIndex+1] = 1;
			}
			// 保存到记录库
			openStore();
			byte[] data = serialize();
			try {
				// The table is added as a new record when the store is empty and otherwise
				// overwrites record 1; failures are only printed, and the store is closed either
				// way.
				if(getStore().getNumRecords() == 0) {
					getStore().addRecord(data, 0, data.length);
				} else {
					getStore().setRecord(1, data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 不管数据是否已记录入库，都完整关闭之
			finally {
				closeStore();
			}
		}
	}
	
	
}
