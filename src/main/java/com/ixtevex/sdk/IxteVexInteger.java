package com.ixtevex.sdk;

/**
 * An int that the native library sets (value).
 */
public class IxteVexInteger {
  public int value;

  /**
   * The start value, kept as it is if nothing writes to it.
   */
  public IxteVexInteger(int value) {
    this.value = value;
  }

  public int intValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
