/*
 * Carries account contact details on top of whatever HttpResult holds. The details are email,
 * country calling code, phone number and email validation state, all held as public strings.
 */
package com.cydara.entity;

public class AccountInfoResult extends HttpResult {
    public String Email; //邮箱
    public String CountryCode; //国家区号
    public String PhoneNO;//手机号
    public String EmailValided;//邮件验证状态

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }


    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    /**
     * The phone accessors read and write the PhoneNO field, so their names differ from the field's
     * name.
     */
    public String getPhone() {
        return PhoneNO;
    }

    public void setPhone(String phone) {
        PhoneNO = phone;
    }


    public String getEmailValided() {
        return EmailValided;
    }

    public void setEmailValided(String emailValided) {
        EmailValided = emailValided;
    }

    @Override
    public String toString() {
        // Puts the parent's string form first, with no separator between it and Email.
        return "AccountInfoResult{" +
                super.toString() +
                "Email='" + Email + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", PhoneNO='" + PhoneNO + '\'' +
                ", EmailValided='" + EmailValided + '\'' +
                '}';
    }
}
