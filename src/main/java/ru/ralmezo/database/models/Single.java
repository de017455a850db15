/*
 * Single-track record mapped both as a Room entity and as a DynamoDB item, with option maps
 * handled as in the series episode model: the DynamoDB setters keep the maps plus JSON strings,
 * Room stores only the strings, and getOptionsList lazily parses them into SingleOption objects. A
 * numeric gender code selects a primary gender, which getOrderByGender uses to pull matching items
 * ahead. Payability depends on PController's subscription check unless the item is not premium.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.utils.PController;

@Entity(ignoredColumns = {"options", "optionsFemale", "generatedOptions"})
@DynamoDBTable(tableName = "nimbus_single")
public class Single implements ISingle {


    @Override
    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public boolean isPayed() {
        // True when PController.hasSubscribe is true or premium is false.
        return PController.hasSubscribe() || !premium;
    }

    @PrimaryKey @NonNull
    public String id;
    public Integer order;
    public String image;
    public String name;
    public String desc;
    public String preview;
    public Integer gender;

    @DynamoDBNativeBoolean
    public boolean premium;

    @Override
    public String getPreview() {
        try {
            // Spaces become %20; a null image throws inside the try and null is returned.
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    @Override
    public String getFullImage() {
        try {
            return preview.replaceAll(" ", "%20");
        } catch (Exception e) {
            return preview;
        }
    }

    @Override
    public Gender getPrimaryGender() {
        // Codes 1 and 2 map to male and female; null or any other value is UNKNOWN.
        if (gender == null) return Gender.UNKNOWN;
        switch (gender) {
            case 1:
                return Gender.MALE;
            case 2:
                return Gender.FEMALE;
            default:
                return Gender.UNKNOWN;
        }
    }

    @Override
    public int getOrderByGender(Gender gender) {
        int order = getOrder() == null ? 0 : getOrder();
        // items of the preferred gender go first
        if (getPrimaryGender().equals(gender)) {
            // Subtracting 1000 moves matching items ahead of the rest while orders stay below
            // 1000: order 5 with the preferred gender gives -995, other items keep 5, and a null
            // order counts as 0.
            return order - 1000;
        } else {
            return order;
        }
    }

    public String getImage() {
        // Same encoding as getPreview; both read the image field.
        try {
            return image.replaceAll(" ", "%20");
        } catch (Exception e) {
            return image;
        }
    }

    private List<ISingleOption> generatedOptions;

    @Override
    public List<ISingleOption> getOptionsList() {
        if (generatedOptions == null) {

            // Parsing happens once; the list is cached even if an exception cuts it short, and the
            // cached list itself is returned, not a copy, so changes made by a caller persist.
            generatedOptions = new ArrayList<>();
            Type typeMapString = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                Map<String, String> maleOptions = new Gson().fromJson(optionsList, typeMapString);
                Map<String, String> femaleOptions = new Gson().fromJson(femaleOptionsList, typeMapString);

                if (maleOptions == null) {
                    maleOptions = new HashMap<>();
                }
                if (femaleOptions == null) {
                    femaleOptions = new HashMap<>();
                }
                Set<String> options = new HashSet<>();
                options.addAll(maleOptions.keySet());
                options.addAll(femaleOptions.keySet());

                // Collects the numeric keys; a key that is not an integer is skipped here but
                // still becomes an option below, with no time.
                Set<Integer> order = new HashSet<>();
                for (String keyOption : options) {
                    try {
                        int intValue = Integer.parseInt(keyOption);
                        order.add(intValue);
                    } catch (Exception e) {
                    }
                }
                // the option with the smallest numeric key is flagged
                Integer minOrder = order.isEmpty() ? null : Collections.min(order);
                // Example: keys "3", "7" and "intro" give minOrder 3, so only "3" gets a true last
                // argument; "03" would also parse to 3 and be flagged too, and with no numeric
                // keys minOrder is null and nothing is flagged.
                for (String keyOption : options) {
                    // A key missing from one voice map gets an empty string for that voice.
                    String female = femaleOptions.containsKey(keyOption) ? femaleOptions.get(keyOption) : "";
                    String male = maleOptions.containsKey(keyOption) ? maleOptions.get(keyOption) : "";
                    Integer time = null;
                    try {
                        time = Integer.parseInt(keyOption);
                    } catch (Exception ignore) {
                    }
                    generatedOptions.add(new SingleOption(this, "" + keyOption, male, female, getId(), minOrder != null && time != null && minOrder.equals(time)));
                }
                // Order follows SingleOption's own comparison.
                Collections.sort(generatedOptions);
            } catch (Exception e) {
                return generatedOptions;
            }
        }
        return generatedOptions;
    }

    // The DynamoDB hash key mapping is declared on both getId and this setter.
    @DynamoDBHashKey(attributeName = "id")
    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    // Raw DynamoDB option maps, not Room columns; their JSON copies below are what Room stores and
    // what getOptionsList reads.
    public Map<String, String> options;
    public Map<String, String> optionsFemale;
    public String optionsList;
    public String femaleOptionsList;

    @DynamoDBAttribute(attributeName = "options")
    public Map<String, String> getOptions() {
        return options;
    }

    @DynamoDBAttribute(attributeName = "optionsFemale")
    public Map<String, String> getOptionsFemale() {
        return optionsFemale;
    }

    @DynamoDBAttribute(attributeName = "options")
    public void setOptions(Map<String, String> options) {
        this.options = options;
        // An option cache that is already built is not rebuilt here, so set options before the
        // first getOptionsList call.
        optionsList = new Gson().toJson(options);
    }

    @DynamoDBAttribute(attributeName = "optionsFemale")
    public void setOptionsFemale(Map<String, String> optionsFemale) {
        this.optionsFemale = optionsFemale;
        femaleOptionsList = new Gson().toJson(optionsFemale);
    }


    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    @Override
    public int compareTo(ISingle other) {
        // A null order on either side makes the two compare equal.
        if (getOrder() == null || other.getOrder() == null)
            return 0;
        return getOrder() - other.getOrder();
    }

}
