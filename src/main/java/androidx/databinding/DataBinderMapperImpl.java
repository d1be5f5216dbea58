package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; it holds the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.wireguard.android.DataBinderMapperImpl());
  }
}
