package com.dk.bleNfc.Exception;

/**
 * The reader did not answer a card command in time, or the card data it returned is unusable.
 */
public class CardNoResponseException extends Exception {
    public CardNoResponseException(String message) {
        super(message);
    }
}
