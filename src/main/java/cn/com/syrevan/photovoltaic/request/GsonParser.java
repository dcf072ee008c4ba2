package cn.com.syrevan.photovoltaic.request;

import android.text.Html;
import android.text.TextUtils;

import cn.com.syrevan.photovoltaic.model.bean.Status;
import cn.com.syrevan.photovoltaic.model.bean.item.DetailContentModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gson 解析的辅助方法
 */
public class GsonParser {
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAGRAPH_END = Pattern.compile("</p>|<br\\s*/?>", Pattern.CASE_INSENSITIVE);

    /**
     * Reads the envelope's status. A null, unreadable or status-less body gives code 0 with a
     * message, never null.
     */
    public static Status parseStatus(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                if (object.has("status") && object.get("status").isJsonObject()) {
                    return new Gson().fromJson(object.get("status"), Status.class);
                }
            }
        } catch (RuntimeException e) {
            DebugLog.log("GsonParser", "parseStatus--->" + e.getMessage());
        }
        return new Status(0, "数据解析失败");
    }

    /**
     * Splits the article body (HTML) into blocks in reading order: each paragraph as text
     * (type 0, tags removed) and each &lt;img&gt; as an image (type 1). An img tag without src
     * takes the next address from imgs.
     */
    public static List<DetailContentModel> parseContents(String content, List<String> imgs) {
        List<DetailContentModel> contents = new ArrayList<>();
        if (content == null) {
            return contents;
        }
        int imgIndex = 0;
        int start = 0;
        Matcher matcher = IMG_TAG.matcher(content);
        while (matcher.find()) {
            addTexts(contents, content.substring(start, matcher.start()));
            Matcher src = IMG_SRC.matcher(matcher.group());
            if (src.find()) {
                contents.add(new DetailContentModel(1, src.group(1)));
            } else if (imgs != null && imgIndex < imgs.size()) {
                contents.add(new DetailContentModel(1, imgs.get(imgIndex)));
            }
            imgIndex++;
            start = matcher.end();
        }
        addTexts(contents, content.substring(start));
        return contents;
    }

    private static void addTexts(List<DetailContentModel> contents, String html) {
        for (String paragraph : PARAGRAPH_END.split(html)) {
            String text = Html.fromHtml(paragraph).toString().trim();
            if (!TextUtils.isEmpty(text)) {
                contents.add(new DetailContentModel(0, text));
            }
        }
    }

    /**
     * Serialises src as its own class with the given nested type arguments, outermost first:
     * (Pager.class, ItemsBean.class) on a GsonObjectResult gives GsonObjectResult&lt;Pager&lt;ItemsBean&gt;&gt;.
     */
    public static String toJson(Object src, Class<?>... typeArgs) {
        if (typeArgs.length == 0) {
            return new Gson().toJson(src);
        }
        Type type = typeArgs[typeArgs.length - 1];
        for (int i = typeArgs.length - 2; i >= 0; i--) {
            type = TypeToken.getParameterized(typeArgs[i], type).getType();
        }
        return new Gson().toJson(src, TypeToken.getParameterized(src.getClass(), type).getType());
    }
}
