/*
 * Converts between DeviceSync lists and a text form with one device per comma-separated record and
 * "|" between fields. getDeviceInfo writes an option code (Add 1, Drop 2, Update 3, otherwise 0)
 * and seven device fields per record. getDevices splits text with paresStr and maps each record
 * through castToDeviceSync. castToDeviceSync expects ModifyTime first and a DropFlag eighth, so
 * its field order differs from what getDeviceInfo writes, where the option code comes first.
 * Records with fewer than eight fields are dropped, and the remark name is URL-decoded as UTF-8.
 */
package com.cydara.utils;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCastUtils {
	public static String getDeviceInfo(OptionType option, List<DeviceSync> deviceList) {
		// Any OptionType other than Add, Update or Drop keeps "0".
		String optionValue = "0";
		switch (option) {
		case Add:
			optionValue = "1";
			break;
		case Update:
			optionValue = "3";
			break;
		case Drop:
			optionValue = "2";
			break;
		default:
			break;
		}
		StringBuilder sb = new StringBuilder();
		for (DeviceSync device : deviceList) {
			sb.append(optionValue)
					.append("|")
					.append(device.getModifyTime())
					.append("|")
					.append(device.getDeviceInfoVersion())
					.append("|")
					.append(device.getGroupID())
					.append("|")
					.append(device.getDeviceID())
					.append("|")
					.append(device.getPermission())
					.append("|")
					.append(device.getSecretKey())
					.append("|")
					.append(device.getRemarkName()).append(',');
		}
		// Strips the trailing comma; one device gives "1|time|ver|group|id|perm|key|name", and an
		// empty list gives "".
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
	}

	/**
	 * Null or empty input, or input whose records all have fewer than eight fields, yields an
	 * empty list, never null.
	 */
	public static List<DeviceSync> getDevices(String remoteResult) {
		List<DeviceSync> result = new ArrayList<DeviceSync>();
		String[][] devs = paresStr(remoteResult);
		if (devs == null) {
			return result;
		}
		for (int i = 0; i < devs.length; i++) {
			DeviceSync sync = castToDeviceSync(devs[i]);
			if (sync != null) {
				result.add(sync);
			}
		}
		return result;
	}

	// [0] ModifyTime
	// [1] DeviceInfoVersion
	// [2] GroupID
	// [3] DeviceID
	// [4] Permission
	// [5] SecretKey
	// [6] RemarkName Url Decode and UTF-8
	// [7] DropFlag
	private static DeviceSync castToDeviceSync(String[] ds) {
		// For example "a|b|c" has three fields and returns null, which getDevices skips.
		if (ds.length < 8) {
			return null;
		} else {
			DeviceSync resultDevice = new DeviceSync();
			// Fields past index 7 are read but ignored by the default branch.
			for (int i = 0; i < ds.length; i++) {
				switch (i) {
				case 0:
					resultDevice.setModifyTime(ds[i]);
					break;
				case 1:
					resultDevice.setDeviceInfoVersion(ds[i]);
					break;
				case 2:
					resultDevice.setGroupID(ds[2]);
					break;
				case 3:
					resultDevice.setDeviceID(ds[3]);
					break;
				case 4:
					resultDevice.setPermission(ds[4]);
					break;
				case 5:
					resultDevice.setSecretKey(ds[5]);
					break;
				case 6: {
					String remarkName = ds[i];
					try {
						// Decodes %XX escapes as UTF-8 and turns "+" into a space; a malformed
						// escape throws, and the raw text is kept instead.
						remarkName = URLDecoder.decode(remarkName, "utf-8");
						resultDevice.setRemarkName(remarkName);
					} catch (Exception e) {
						e.printStackTrace();
						resultDevice.setRemarkName(remarkName);
					}
				}
					break;
				case 7:
					resultDevice.setDropFlag(ds[i]);
					break;
				default:
					break;
				}
			}
			return resultDevice;
		}
	}

	// 按 "," 分隔设备，按 "|" 分隔字段
	public static String[][] paresStr(String remoteDeviceStr) {
		// Returns null, not an empty array, for null or "".
		if (remoteDeviceStr != null && !"".equals(remoteDeviceStr)) {
			// String.split drops trailing empty strings, so "a,," gives one record.
			String[] strArray = remoteDeviceStr.split(",");
			String[][] result = new String[strArray.length][];
			for (int i = 0; i < strArray.length; i++) {
				// Trailing empty fields are dropped too, so "t|v|g|d|p|k|n|" has seven fields and
				// castToDeviceSync rejects it.
				String[] infoArray = strArray[i].split("\\|");
				String[] infoArray1 = new String[infoArray.length];
				for (int j = 0; j < infoArray.length; j++) {
					infoArray1[j] = infoArray[j];
				}
				result[i] = infoArray1;
			}
			return result;
		} else {
			return null;
		}
	}
}
