package net.percederberg.mibble;

/**
 * Stand-in for mibble's MIB value; toString gives the value as text.
 */
public abstract class MibValue {
}
