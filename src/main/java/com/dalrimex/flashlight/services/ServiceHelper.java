/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dalrimex.flashlight.services;

class ServiceHelper {
}
