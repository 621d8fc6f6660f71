// Stand-in for the mobile_scanner plugin's AlreadyStarted exception.
package dev.steenbakker.mobile_scanner;

public class AlreadyStarted extends Exception {
}
