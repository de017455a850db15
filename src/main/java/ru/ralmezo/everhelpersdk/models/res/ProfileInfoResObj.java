/*
 * Reads a user:info response and exposes login, names, avatar, registration date and premium state
 * through IProfileInfo. Every getter reads the nested body, so body must be present. Only
 * getAvatar and getRegistrationDate catch failures, and they return null instead.
 */
package ru.ralmezo.everhelpersdk.models.res;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;

public class ProfileInfoResObj extends BaseResponse implements IProfileInfo {

    private Body body;

    @Override
    public String getUserLogin() {
        return body.login;
    }

    @Override
    public String getUserName() {
        // No first name gives ""; a first name alone is returned unchanged; with both names the
        // result is e.g. "Ann Lee", joined by one space.
        return TextUtils.isEmpty(body.firstname) ? "" : TextUtils.isEmpty(body.lastname) ? body.firstname : body.firstname + " " + body.lastname;
    }

    @Override
    public String getFirstName() {
        return body.firstname;
    }

    @Override
    public String getLastName() {
        return body.lastname;
    }

    /**
     * A missing body or avatar lands in the catch and yields null.
     */
    @Override
    public String getAvatar() {
        try {
            return body.avatar.url;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Date getRegistrationDate() {
        try {
            // Parses a yyyy-MM-dd string in the device locale; a null or unparseable value yields
            // null.
            return new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault()).parse(body.register_date);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isPremium() {
        // Only the entry typed mind counts, and its active flag is returned at the first match; no
        // such entry, or no premium array, gives false.
        if(body.premium!=null) {
            for (Body.Premium p : body.premium) {
                if (p.type.equals("mind"))
                    return p.active;
            }
        }
        return false;
    }

    class Body {
        String login;
        String firstname;
        String lastname;
        String register_date;
        Avatar avatar;
        Premium[] premium;

        class Premium{
            String type;
            boolean active;
            String end_date;
        }
        class Avatar {
            String url;
        }


    }
}

/*
* Пример для premium
  "premium": [
      {
        "type": "mind",
        "active": false,
        "subscriptionType": "none"
      },
      {
        "type": "memory",
        "active": false,
        "subscriptionType": "none"
      }
    ],
* */
