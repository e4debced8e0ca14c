/*
 * Empty marker type; ApplyRentFragment reloads its first page whenever one is posted on EventBus.
 */
package com.ralbenor.app.eventmessage;

public class RentEvent {
}
