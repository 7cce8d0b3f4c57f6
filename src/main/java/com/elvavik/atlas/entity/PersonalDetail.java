package com.elvavik.atlas.entity;

/**
 * Payload of a server reply (Gson); nothing reads its fields yet.
 */
public class PersonalDetail {
}
