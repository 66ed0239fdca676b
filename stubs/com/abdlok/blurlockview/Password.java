/*
 * Stand-in for the BlurLockView library, which no registry serves: the kind of password the
 * lock view takes.
 */
package com.abdlok.blurlockview;

public enum Password {
    /** Digits typed on the number pad. */
    NUMBER
}
