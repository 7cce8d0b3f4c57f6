package com.ixtevex.sdk;

/**
 * A device event taken by getEvent: its id and its JSON text.
 */
public class Event {
  public int id;
  public String data;
}
