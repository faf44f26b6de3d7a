/*
 * Stand-in for the game's native core, which is not here. Built into libappcore.so (loaded by
 * core.HCCore) and libgame.so (loaded by com.melviria.RBActivity), it has a function for every
 * native method that the Java side declares. Each one logs its name and arguments through
 * android.util.Log and returns at once; the queries answer plainly.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void log_line(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "native-core");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* String.valueOf(object), copied into out. */
static void describe(JNIEnv *env, jobject object, char *out, size_t size)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallStaticObjectMethod(env, string_class, value_of, object);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, string_class);
}

/*
 * Logs "name(arg, ...)". Each letter of types reads one argument: o an object, z a boolean,
 * c a char, j a long, d a double.
 */
static void trace(JNIEnv *env, const char *name, const char *types, ...)
{
    char line[4096], arg[1024];
    size_t used = snprintf(line, sizeof line, "%s(", name);
    va_list args;
    va_start(args, types);
    for (const char *t = types; *t && used < sizeof line; t++) {
        switch (*t) {
        case 'o': describe(env, va_arg(args, jobject), arg, sizeof arg); break;
        case 'z': snprintf(arg, sizeof arg, "%s", va_arg(args, int) ? "true" : "false"); break;
        case 'c': {
            int ch = va_arg(args, int);
            snprintf(arg, sizeof arg, ch < 128 ? "'%c'" : "U+%04X", ch);
            break;
        }
        case 'j': snprintf(arg, sizeof arg, "%lld", (long long) va_arg(args, jlong)); break;
        case 'd': snprintf(arg, sizeof arg, "%g", va_arg(args, jdouble)); break;
        }
        used += snprintf(line + used, sizeof line - used, "%s%s", t == types ? "" : ", ", arg);
    }
    va_end(args);
    if (used < sizeof line)
        snprintf(line + used, sizeof line - used, ")");
    log_line(env, line);
}

#define NATIVE(cls, method, ...) JNIEXPORT void JNICALL Java_##cls##_##method(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define VOID0(cls, method) NATIVE(cls, method) { trace(env, #cls "." #method, ""); }
#define VOID1(cls, method, types, t1) NATIVE(cls, method, t1 a) { trace(env, #cls "." #method, types, a); }
#define VOID2(cls, method, types, t1, t2) NATIVE(cls, method, t1 a, t2 b) { trace(env, #cls "." #method, types, a, b); }
#define VOID3(cls, method, types, t1, t2, t3) NATIVE(cls, method, t1 a, t2 b, t3 c) { trace(env, #cls "." #method, types, a, b, c); }

/* core */
VOID2(core_HCCore, NativeInit, "oo", jclass, jobject)
VOID0(core_HCCore, Run)
VOID0(core_HCCore, PauseEvent)
VOID0(core_HCCore, DestroyEvent)
VOID0(core_HCCore, NetworkChanged)
VOID0(core_HCCore, TermsAccepted)
JNIEXPORT jboolean JNICALL Java_core_HCCore_needUsePlayAssetDelivery(JNIEnv *env, jobject self)
{
    trace(env, "core_HCCore.needUsePlayAssetDelivery", "");
    return JNI_FALSE;
}
VOID3(core_RBAssets, NativeInit, "ooo", jclass, jclass, jclass)
VOID1(core_HCActivity, PutChar, "c", jchar)
VOID1(core_HCActivity, Key, "o", jobject)

/* marketing */
VOID2(marketing_common_RBFirebaseActivity, PlatformInitFirebase, "oo", jclass, jobject)
VOID2(marketing_common_RBAppsFlyerActivity, PlatformInitAppsFlyer, "oo", jclass, jobject)
VOID2(marketing_common_applovin_mediation_RBAppLovinActivity, PlatformInitAppLovin, "oo", jclass, jobject)
VOID2(marketing_common_chartboost_mediation_RBChartboostActivity, PlatformInitChartboost, "oo", jclass, jobject)
VOID1(google_notifications_RBNotificationsActivity, PlatformInitNotifications, "o", jclass)

/* purchases */
VOID2(google_purchases_RBPurchaseActivity, PurchaseInit, "oo", jclass, jstring)
VOID1(google_purchases_RBPurchaseActivity, SubscriptionInit, "o", jclass)
VOID0(google_purchases_RBPurchaseActivity, SetFlagNeedCheckSubscription)
VOID0(google_purchases_RBPurchaseActivity, GetInfoComplete)
VOID2(google_purchases_RBPurchaseActivity, ProcessPurchaseWithAcknowledgingFault, "oo", jstring, jstring)
NATIVE(google_purchases_RBPurchaseActivity, PurchaseComplete, jstring sku, jstring signature, jstring token, jstring data,
       jboolean status, jstring error)
{
    trace(env, "google_purchases_RBPurchaseActivity.PurchaseComplete", "oooozo", sku, signature, token, data, status, error);
}
NATIVE(google_purchases_RBPurchaseActivity, GetInfoData, jstring id, jstring title, jstring description, jstring price,
       jdouble value, jstring currency)
{
    trace(env, "google_purchases_RBPurchaseActivity.GetInfoData", "oooodo", id, title, description, price, value, currency);
}
JNIEXPORT jstring JNICALL Java_google_purchases_RBPurchaseActivity_getNoItemsRestored(JNIEnv *env, jobject self)
{
    trace(env, "google_purchases_RBPurchaseActivity.getNoItemsRestored", "");
    return (*env)->NewStringUTF(env, "No purchases were found to restore.");
}
/* True unless the product is named in the comma list of the system property appcore.nonConsumables. */
JNIEXPORT jboolean JNICALL Java_google_purchases_RBPurchaseActivity_IsConsumable(JNIEnv *env, jobject self, jstring sku)
{
    trace(env, "google_purchases_RBPurchaseActivity.IsConsumable", "o", sku);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "appcore.nonConsumables");
    jstring list = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, key);
    if (list == NULL || sku == NULL)
        return JNI_TRUE;
    char names[1024];
    const char *chars = (*env)->GetStringUTFChars(env, list, NULL);
    snprintf(names, sizeof names, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, list, chars);
    const char *name = (*env)->GetStringUTFChars(env, sku, NULL);
    jboolean consumable = JNI_TRUE;
    for (char *next, *item = strtok_r(names, ",", &next); item; item = strtok_r(NULL, ",", &next))
        if (strcmp(item, name) == 0)
            consumable = JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, sku, name);
    return consumable;
}

/* com.melviria, the older activity chain */
VOID1(com_melviria_RBActivity, PutChar, "c", jchar)
VOID1(com_melviria_RBActivity, FocusEvent, "z", jboolean)
VOID1(com_melviria_RBActivity, Key, "o", jobject)
VOID1(com_melviria_RBActivity, Touch, "o", jobject)
VOID0(com_melviria_RBActivity, NetworkChanged)
VOID1(com_melviria_RBActivity, NativeInit, "o", jclass)
VOID0(com_melviria_RBActivity, PauseEvent)
VOID0(com_melviria_RBActivity, ResumeEvent)
VOID0(com_melviria_RBActivity, DestroyEvent)
VOID0(com_melviria_RBActivity, LowMemoryEvent)
VOID0(com_melviria_RBActivity, Run)
VOID1(com_melviria_RBActivity, KeyboardChanged, "z", jboolean)
VOID1(com_melviria_RBView, SetupViewParams, "o", jclass)
VOID1(com_melviria_RBNotificationsActivity, PlatformInitNotifications, "o", jclass)
VOID1(com_melviria_RBChartboostActivity, PlatformInitChartboost, "o", jclass)
VOID1(com_melviria_RBChartboostActivity, VideoComplete, "z", jboolean)
VOID1(com_melviria_RBChartboostActivity, InterstitialFinished, "z", jboolean)
VOID1(com_melviria_RBFlurryActivity, PlatformInitStatistics, "o", jclass)
VOID1(com_melviria_RBUpsightActivity, PlatformInitUpsight, "o", jclass)
VOID1(com_melviria_RBUpsightActivity, InterstitialFinished, "z", jboolean)
VOID1(com_melviria_RBAdColonyActivity, PlatformInitStatistics, "o", jclass)
VOID1(com_melviria_RBAdColonyActivity, PlayEnds, "z", jboolean)
VOID1(com_melviria_RBVungleActivity, PlatformInitStatistics, "o", jclass)
VOID1(com_melviria_RBVungleActivity, PlayEnds, "z", jboolean)
VOID1(com_melviria_RBFacebookActivity, PlatformInitStatistics, "o", jclass)
VOID1(com_melviria_RBFacebookActivity, StateChangedCb, "z", jboolean)
VOID0(com_melviria_FBRequest, PlatformInitStatics)
VOID2(com_melviria_FBRequest, Complete, "zo", jboolean, jstring)
VOID1(com_melviria_RBAmazonActivity, PlatformInitStatics, "o", jclass)
VOID1(com_melviria_RBAdjustActivity, PlatformInitStatics, "o", jclass)
VOID1(com_melviria_RBAppLovinActivity, PlatformInitAppLovin, "o", jclass)
VOID1(com_melviria_RBAppLovinActivity, VideoComplete, "z", jboolean)
VOID1(com_melviria_RBAppLovinActivity, InterstitialFinished, "z", jboolean)
