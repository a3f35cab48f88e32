package com.dalrilia.android.simpletweetreader.api.model.v2;

// Placeholder for a payload that is not parsed.
public class UnusedPayloadA {
}
