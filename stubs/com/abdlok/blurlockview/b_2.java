/*
 * Stand-in for the BlurLockView library (shipped obfuscated as com.abdlok.blurlockview):
 * b_2 is the kind of password the lock view takes.
 */
package com.abdlok.blurlockview;

public enum b_2 {
    /** Digits typed on the number pad. */
    NUMBER
}
