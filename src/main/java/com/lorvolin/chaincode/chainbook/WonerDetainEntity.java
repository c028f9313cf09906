/*
 * Declares an empty entity class with no fields or methods.
 */
package com.lorvolin.chaincode.chainbook;

public class WonerDetainEntity {
}
