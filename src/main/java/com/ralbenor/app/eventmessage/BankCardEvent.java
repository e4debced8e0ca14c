/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.ralbenor.app.eventmessage;

public class BankCardEvent {
}
