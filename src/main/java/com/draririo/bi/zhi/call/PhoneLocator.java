/*
 * Looks up carrier names and regional descriptions for phone numbers with libphonenumber's offline
 * data, treating numbers as Chinese. The util, carrier mapper and geocoder are created once in the
 * static block and shared through the single instance.
 */
package com.draririo.bi.zhi.call;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public final class PhoneLocator {
    private static final PhoneNumberUtil phoneUtil;

    private static final PhoneNumberToCarrierMapper carrierMapper;

    private static final PhoneNumberOfflineGeocoder geocoder;

    public static final PhoneLocator instance = new PhoneLocator();

    private PhoneLocator() {
    }

    public final String getCarrierName(String phoneNumber) {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        // Parsing uses region CN, so a national number without a country code is read as Chinese.
        // On a parse error the trace is printed and the lookup continues with the blank
        // PhoneNumber.
        try {
            number = phoneUtil.parse(phoneNumber, "CN");
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        String carrierEn = carrierMapper.getNameForNumber(number, Locale.ENGLISH);
        Locale locale = Locale.CHINA;
        String country = locale.getCountry();
        Locale defaultLocale = Locale.getDefault();
        // If the default locale's country is not China, the English carrier name is returned
        // unchanged. In China, the three major carriers get their Chinese names, and anything
        // else, including null, becomes the Chinese word for unknown.
        if (!country.equals(defaultLocale.getCountry())) {
            return carrierEn;
        } else if (carrierEn == null) {
            return "未知";
        } else {
            switch (carrierEn) {
                case "China Mobile":
                    return "中国移动";
                case "China Unicom":
                    return "中国联通";
                case "China Telecom":
                    return "中国电信";
                default:
                    return "未知";
            }
        }
    }

    public final String getGeoDescription(String phoneNumber) {
        // parseLong throws on non-digit characters inside the number, such as spaces or dashes.
        // Country code 86 is always added, so 13800000000 is looked up as +86 13800000000, and a
        // leading 86 in the input stays part of the national number.
        long parseLong = Long.parseLong(phoneNumber);
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        number.setCountryCode(86);
        number.setNationalNumber(parseLong);
        String description = geocoder.getDescriptionForNumber(number, Locale.CHINESE);
        return description;
    }

    static {
        phoneUtil = PhoneNumberUtil.getInstance();
        carrierMapper = PhoneNumberToCarrierMapper.getInstance();
        geocoder = PhoneNumberOfflineGeocoder.getInstance();
    }
}
