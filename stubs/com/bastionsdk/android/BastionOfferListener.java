// Stand-in for the offer SDK, which no registry here serves: what hears of a redeemed offer.
package com.bastionsdk.android;

public interface BastionOfferListener {

	void onRedeemOffer(Offer offer);
}
