/*
 * Stand-in for mibble's MIB value; toString gives the value as text.
 */
package net.percederberg.mibble;

public abstract class MibValue {
}
