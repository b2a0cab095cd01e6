/*
 * Holds one child of the Firebase "user" node. Firebase fills the public fields from keys of the
 * same name, and RedeemHistoryActivity reads name, email and redeemPoints from it.
 */
package com.sd.Cashaa;

public class UserRedeemModel {

    public String name;
    public String email;
    public String phoneNumber;
    public String typeRedeem;
    public String redeemPoints;
    public String bitcoinAddress;
    public String payPalId;
    public String EarnedPoints;

    public UserRedeemModel() {
        // Default constructor required for calls to DataSnapshot.getValue(UserRedeemModel.class)
    }

    /**
     * Assigns the eight values in parameter order; earnedPoints goes to the capitalised field
     * EarnedPoints.
     */
    public UserRedeemModel(String name, String email, String phoneNumber, String typeRedeem, String redeemPoints, String bitcoinAddress, String payPalId, String earnedPoints) {
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.typeRedeem = typeRedeem;
        this.redeemPoints = redeemPoints;
        this.bitcoinAddress = bitcoinAddress;
        this.payPalId = payPalId;
        this.EarnedPoints = earnedPoints;
    }


}
