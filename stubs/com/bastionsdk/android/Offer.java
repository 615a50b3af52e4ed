// Stand-in for the offer SDK, which no registry here serves: an offer that carries nothing.
package com.bastionsdk.android;

public class Offer {
}
