/*
 * Event codes from the SDK: one for a network disconnect and five for recording errors, all in the
 * 0x0800 range.
 */
package com.ixtevex.sdk;

public class EventId {
  public static final int NET_STATE_DISCONNECT = 0x0058;

  public static final int RECORD_ERROR_NO_ENOUGE_SPACE  = 0x0804;
  public static final int RECORD_ERROR_SOLUTION_CHG     = 0x0806;
  public static final int RECORD_ERROR_MAX_FILE         = 0x0805;
  public static final int RECORD_ERROR_FILE_PATH_NOEXIST= 0x0807;
  public static final int RECORD_ERROR_UNKNOW           = 0x0808;
}
