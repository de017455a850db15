/*
 * Series episode record mapped both as a Room entity and as a DynamoDB item. The DynamoDB setters
 * for tips and the two option maps also store each as a JSON string, and only those strings, not
 * the maps, are Room columns; getTipsList and getOptionsList parse them lazily on first call and
 * cache the result. The parent series must be attached with setGeneratedSeries before
 * getSoundDesc, getSoundAlbumImageURL, isPayed, isPremium, getPreview or getDesc are called, since
 * each dereferences it. Favorite and recent flags live in memory only.
 */
package ru.ralmezo.database.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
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

import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisodeOption;
import ru.ralmezo.resources.beans.interfaces.ITip;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;

@Entity(ignoredColumns = {"isFavorite", "isRecent", "iSeries", "generatedTips", "generatedOptions", "tips", "options", "optionsFemale"})
@DynamoDBTable(tableName = "nimbus_series_episodes")
public class SeriesEpisode implements ISeriesEpisode, Comparable<ISeriesEpisode> {

    public String getId() {
        return id;
    }

    @Override
    public List<ITip> getTipsList() {
        // The parse runs once: on null or malformed JSON the exception is swallowed and the empty
        // or partly filled list stays cached, so later calls never retry.
        if (generatedTips == null) {
            generatedTips = new ArrayList<>();
            try {
                List<Map<String, String>> tipsList = gson.fromJson(this.tipsList, typeListMapString);
                for (Map<String, String> tip : tipsList) {
                    String image = tip.get("image");
                    String text = tip.get("text");
                    String type = tip.get("type");
                    generatedTips.add(new Tip(image, text, type));
                }
                // Sorting relies on Tip's own ordering.
                Collections.sort(generatedTips);
            } catch (Exception e) {
            }
        }
        // A copy is returned so callers cannot change the cached tips.
        return new ArrayList<>(generatedTips);
    }

    // Gson type tokens and one Gson instance shared by all episodes for the lazy parsing.
    private static Type typeMapString = new TypeToken<Map<String, String>>() {
    }.getType();
    private static Type typeListMapString = new TypeToken<List<Map<String, String>>>() {
    }.getType();

    private static Gson gson = new Gson();


    // Set by callers and listed in ignoredColumns, so neither flag is stored by Room.
    private boolean isFavorite;
    private boolean isRecent;

    public void setGeneratedSeries(ISeries series) {
        this.iSeries = series;
    }

    @Override
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    private ISeries iSeries;
    private List<Tip> generatedTips;

    private List<SeriaOption> generatedOptions;

    public List<ISeriesEpisodeOption> getOptionsList() {
        if (generatedOptions == null) {
            // Cached even if parsing fails midway, like the tips list.
            generatedOptions = new ArrayList<>();
            try {
                Map<String, String> maleOptions = gson.fromJson(optionsList, typeMapString);
                Map<String, String> femaleOptions = gson.fromJson(femaleOptionsList, typeMapString);

                if (maleOptions == null) {
                    maleOptions = new HashMap<>();
                }
                if (femaleOptions == null) {
                    femaleOptions = new HashMap<>();
                }
                // Union of keys from both voices; a key present in only one map gets an empty
                // string for the other voice, which SeriaOption then replaces with the other
                // voice's URL.
                Set<String> options = new HashSet<>();
                options.addAll(maleOptions.keySet());
                options.addAll(femaleOptions.keySet());

                // only numeric keys are valid options
                for (String option : options) {
                    String female = femaleOptions.containsKey(option) ? femaleOptions.get(option) : "";
                    String male = maleOptions.containsKey(option) ? maleOptions.get(option) : "";
                    try {
                        // The parsed value is discarded; the call only throws for a non-integer
                        // key, which skips it. E.g. male {"5":a,"x":b} and female {"10":c} give
                        // options 5 (male a, female empty) and 10 (male empty, female c), and "x"
                        // is dropped.
                        Integer.valueOf(Integer.parseInt(option));
                        generatedOptions.add(new SeriaOption(this, male, female, option));
                    } catch (Exception e) {
                    }
                }
                // SeriaOption sorts by numeric time, so that example comes out as 5 then 10.
                Collections.sort(generatedOptions);
            } catch (Exception e) {
                return new ArrayList<>(generatedOptions);
            }
        }
        return new ArrayList<>(generatedOptions);
    }

    @Override
    public SoundType getType() {
        return SoundType.SERIES_EPISODE;
    }

    @Override
    public String getSoundId() {
        return id;
    }

    @Override
    public String getSoundURL(Voice voice) {
        switch (voice) {
            case MALE:
                // Same fallback as SeriaOption: each voice uses the other file when its own is
                // null or empty.
                return TextUtils.isEmpty(content) ? contentFemale : content;
            default:
                return TextUtils.isEmpty(contentFemale) ? content : contentFemale;
        }
    }

    @Override
    public String getSoundTitle() {
        return name;
    }

    @Override
    public String getSoundDesc() {
        return iSeries.getDesc();
    }

    @Override
    public String getSoundAlbumImageURL() {
        return iSeries.getFullImage();
    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public boolean isRecent() {
        return isRecent;
    }


    @Override
    public int compareTo(ISeriesEpisode seriesEpisode) {
        // A missing order sorts after every present one, as in ContentNimbus.
        Integer otherOrder = seriesEpisode.getOrder();
        if (order == null || otherOrder == null)
            return order == null ? (otherOrder == null ? 0 : 1) : -1;
        // Integer.compare avoids subtraction overflow; e.g. order 3 against a missing order gives
        // -1, so 3 comes first.
        return Integer.compare(order, otherOrder);
    }

    @Override
    public boolean isPayed() {
        return iSeries.isPayed();
    }

    @Override
    public ISeries getSeria() {
        return iSeries;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    public String getContent() {
        return content;
    }

    public String getContentFemale() {
        return contentFemale;
    }

    public String getSeries() {
        return series;
    }

    // Room primary key; DynamoDB maps it as the hash key through setId.
    @PrimaryKey @NonNull
    public String id;

    public Integer order;
    public String name;
    public String series;

    public String content;

    public String contentFemale;

    // JSON copies of the tips and option maps; these are what Room stores and what the lazy
    // parsers read.
    public String tipsList;
    public String optionsList;
    public String femaleOptionsList;

    // Raw DynamoDB values, excluded from Room by ignoredColumns.
    public List<Map<String, String>> tips;
    public Map<String, String> options;
    public Map<String, String> optionsFemale;

    @DynamoDBHashKey(attributeName = "id")
    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentFemale(String content) {
        this.contentFemale = content;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isPremium() {
        return getSeria().isPremium();
    }

    @Override
    public String getPreview() {
        return getSeria().getPreview();
    }

    @Override
    public String getDesc() {
        return getSeria().getDesc();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeries(String series) {
        this.series = series;
    }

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
        // The JSON copy feeds getOptionsList, but an option cache that is already built is not
        // rebuilt here, so set options before the first getOptionsList call.
        this.optionsList = new Gson().toJson(options);
    }

    @DynamoDBAttribute(attributeName = "optionsFemale")
    public void setOptionsFemale(Map<String, String> optionsFemale) {
        this.optionsFemale = optionsFemale;
        this.femaleOptionsList = new Gson().toJson(optionsFemale);
    }

    @DynamoDBAttribute(attributeName = "tips")
    public List<Map<String, String>> getTips() {
        return tips;
    }

    @DynamoDBAttribute(attributeName = "tips")
    public void setTips(List<Map<String, String>> tips) {
        this.tips = tips;
        // Same pairing for tips, feeding getTipsList; a null list becomes the JSON text null,
        // which parses back to null.
        this.tipsList = new Gson().toJson(tips);
    }

    @Override
    public boolean equals(ISoundContent favorite) {
        // Matches by id and type only, so content of another type with the same id is not equal.
        return getSoundId().equals(favorite.getSoundId()) && getType() == favorite.getType();
    }
}
