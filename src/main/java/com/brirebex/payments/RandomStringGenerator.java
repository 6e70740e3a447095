/*
 * Produces a random token of up to ten base-32 characters from 50 bits drawn from SecureRandom.
 */
package com.brirebex.payments;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RandomStringGenerator
{
    public static final String TAG = "f";

    public static String nextRandomString() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(50, random).toString(32);
    }

}
