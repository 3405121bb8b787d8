/*
 * Defines a large set of 16-bit codes as short constants, plus three encode overloads that turn a
 * few caller fields into a byte array. Each encode method runs the same sequence on the DataReader
 * key "data": begin, one write per field in a fixed order, toBytes to capture the result, then
 * release, and it returns the captured array. The overloads differ in their field types and in
 * where the third field comes from; the two-string form takes it from ServerConfig.getChannel().
 * No method reads any constant, and the class has no mutable fields, so the only state the calls
 * share is whatever DataReader keeps under "data". Constant values fall in three bands: positive
 * 4096 to 25124, negative -32768 to -30402, and negative -8192 to -7644.
 */
package unnamed;

/**
 * Constants of type short that share one 16-bit code space. Each name carries its own value, so
 * the name is the only link between a code and where it is used. The list is not sorted by value,
 * so scan the whole class before adding a value.
 */
public class PacketCodes {
    /**
     * Every initializer in the class is an int literal that Java accepts for a short only because
     * it fits in -32768 to 32767. A literal of 32768 or more would not compile without a cast, so
     * codes at or above 32768 can only be written as negative numbers, as in the later bands.
     * These are static final primitives with constant initializers, which makes them compile-time
     * constants. Other classes copy the value into their own compiled code, so they must be
     * recompiled when a value here changes.
     */
    public static final short CODE_4370     = 4370;
    /**
     * Java lets two constants hold the same value, so nothing here stops a duplicate. A switch
     * that uses two such names as case labels fails to compile with a duplicate label error, and
     * an equality test cannot tell the two names apart.
     */
    public static final short CODE_4371     = 4371;
    public static final short CODE_4372     = 4372;

    /**
     * Values are not consecutive: 4373 and 4375 have no constant. Nothing in this class marks a
     * missing number as taken or free.
     */
    public static final short CODE_4374     = 4374;
    public static final short CODE_4376     = 4376;

    public static final short CODE_4378     = 4378;
    public static final short CODE_4381     = 4381;

    public static final short CODE_4383     = 4383;
    public static final short CODE_4384     = 4384;

    /**
     * 4384 to 4400 is a gap of 16 in this run, but it is not empty. CODE_4386, CODE_4388 and
     * CODE_4390 sit numerically inside it, although they are declared much further down among the
     * 6000s.
     */
    public static final short CODE_4400     = 4400;

    public static final short CODE_4402     = 4402;

    public static final short CODE_4404     = 4404;

    public static final short CODE_4406     = 4406;

    public static final short CODE_4416     = 4416;
    public static final short CODE_4418     = 4418;
    public static final short CODE_4420     = 4420;
    public static final short CODE_4422     = 4422;
    public static final short CODE_4427     = 4427;
    public static final short CODE_4429     = 4429;
    /**
     * CODE_4424 comes after 4429 in the source. A reader looking for 4424 between 4422 and 4427
     * will not find it there.
     */
    public static final short CODE_4424     = 4424;

    public static final short CODE_4432     = 4432;
    public static final short CODE_4434     = 4434;
    /**
     * Spacing varies with no fixed stride. 4434 to 4448 is 14 and 4448 to 4464 is 16, so the next
     * free value cannot be inferred from the step between neighbours.
     */
    public static final short CODE_4448     = 4448;
    public static final short CODE_4464     = 4464;
    public static final short CODE_4466     = 4466;
    public static final short CODE_4468     = 4468;

    public static final short CODE_4470     = 4470;

    public static final short CODE_4480     = 4480;

    public static final short CODE_4482     = 4482;
    public static final short CODE_4484     = 4484;
    public static final short CODE_4486     = 4486;
    public static final short CODE_4488     = 4488;
    public static final short CODE_4490     = 4490;

    public static final short CODE_4491     = 4491;

    public static final short CODE_4496     = 4496;
    public static final short CODE_4498     = 4498;
    /**
     * The run jumps from 4498 to 4608, a span of 110 values with no constant anywhere in the
     * class.
     */
    public static final short CODE_4608     = 4608;

    public static final short CODE_4610     = 4610;
    public static final short CODE_4612     = 4612;

    public static final short CODE_4614     = 4614;
    public static final short CODE_4616     = 4616;
    public static final short CODE_4619     = 4619;
    public static final short CODE_4621     = 4621;
    public static final short CODE_4623     = 4623;
    public static final short CODE_4624     = 4624;
    public static final short CODE_4626     = 4626;
    public static final short CODE_4627     = 4627;
    public static final short CODE_4628     = 4628;
    public static final short CODE_4629     = 4629;
    public static final short CODE_4630     = 4630;
    public static final short CODE_4632     = 4632;
    public static final short CODE_4635     = 4635;
    public static final short CODE_4637     = 4637;
    public static final short CODE_4639     = 4639;
    public static final short CODE_4640     = 4640;
    public static final short CODE_4642     = 4642;

    public static final short CODE_4643     = 4643;

    public static final short CODE_4644     = 4644;

    public static final short CODE_4645     = 4645;

    public static final short CODE_4646     = 4646;

    public static final short CODE_4648     = 4648;

    public static final short CODE_4650     = 4650;
    public static final short CODE_4651     = 4651;

    public static final short CODE_4652     = 4652;
    public static final short CODE_4653     = 4653;

    public static final short CODE_4655     = 4655;

    /**
     * CODE_4649 is placed after 4655 even though its numeric neighbours 4648 and 4650 appear
     * several lines above.
     */
    public static final short CODE_4649     = 4649;

    public static final short CODE_4656     = 4656;

    public static final short CODE_4657     = 4657;
    public static final short CODE_4658     = 4658;
    public static final short CODE_4659     = 4659;

    public static final short CODE_4660     = 4660;

    public static final short CODE_4662     = 4662;
    public static final short CODE_4664     = 4664;
    public static final short CODE_4667     = 4667;
    public static final short CODE_4669     = 4669;
    public static final short CODE_4671     = 4671;

    public static final short CODE_4672     = 4672;

    public static final short CODE_4674     = 4674;
    public static final short CODE_4676     = 4676;

    public static final short CODE_4677     = 4677;

    public static final short CODE_4678     = 4678;

    public static final short CODE_4680     = 4680;
    public static final short CODE_4682     = 4682;
    public static final short CODE_4683     = 4683;
    public static final short CODE_4684     = 4684;
    public static final short CODE_4688     = 4688;
    public static final short CODE_4690     = 4690;
    public static final short CODE_4692     = 4692;

    public static final short CODE_4704     = 4704;
    public static final short CODE_4706     = 4706;
    public static final short CODE_4720     = 4720;
    public static final short CODE_4722     = 4722;
    public static final short CODE_4724     = 4724;
    public static final short CODE_4726     = 4726;
    public static final short CODE_4728     = 4728;
    /**
     * CODE_4721 and CODE_4723 follow 4728. Numerically they interleave with 4720, 4722 and 4724
     * above.
     */
    public static final short CODE_4721     = 4721;
    public static final short CODE_4723     = 4723;
    /**
     * The run jumps from 4728 to 4864, and the class has no constant in between.
     */
    public static final short CODE_4864     = 4864;
    public static final short CODE_4866     = 4866;
    public static final short CODE_4868     = 4868;
    public static final short CODE_4869     = 4869;
    public static final short CODE_4870     = 4870;
    public static final short CODE_4872     = 4872;
    public static final short CODE_4875     = 4875;
    public static final short CODE_4877     = 4877;
    public static final short CODE_4879     = 4879;
    public static final short CODE_4880     = 4880;
    public static final short CODE_4882     = 4882;
    public static final short CODE_4884     = 4884;
    public static final short CODE_4886     = 4886;
    public static final short CODE_4888     = 4888;
    public static final short CODE_4891     = 4891;
    public static final short CODE_4892     = 4892;

    public static final short CODE_4896     = 4896;

    public static final short CODE_4898     = 4898;
    public static final short CODE_4900     = 4900;

    public static final short CODE_4902     = 4902;
    public static final short CODE_4907     = 4907;
    public static final short CODE_4909     = 4909;
    public static final short CODE_4912     = 4912;
    public static final short CODE_4914     = 4914;
    public static final short CODE_4916     = 4916;
    public static final short CODE_4928     = 4928;
    public static final short CODE_4930     = 4930;
    public static final short CODE_4932     = 4932;
    public static final short CODE_4934     = 4934;
    public static final short CODE_5120     = 5120;
    public static final short CODE_5122     = 5122;
    public static final short CODE_5124     = 5124;
    public static final short CODE_5126     = 5126;
    public static final short CODE_5128     = 5128;
    public static final short CODE_5130     = 5130;
    public static final short CODE_5132     = 5132;
    public static final short CODE_5134     = 5134;
    public static final short CODE_5136     = 5136;

    public static final short CODE_5138     = 5138;

    public static final short CODE_5140     = 5140;
    public static final short CODE_5142     = 5142;
    public static final short CODE_5144     = 5144;
    public static final short CODE_5146     = 5146;
    public static final short CODE_5148     = 5148;
    public static final short CODE_5149     = 5149;
    public static final short CODE_5150     = 5150;
    public static final short CODE_5152     = 5152;
    public static final short CODE_5154     = 5154;
    public static final short CODE_5156     = 5156;
    public static final short CODE_5158     = 5158;
    public static final short CODE_5160     = 5160;
    public static final short CODE_5162     = 5162;
    public static final short CODE_5164     = 5164;
    public static final short CODE_5166     = 5166;
    public static final short CODE_5167     = 5167;
    /**
     * CODE_5165 is listed after 5167; its numeric place is between 5164 and 5166.
     */
    public static final short CODE_5165     = 5165;
    public static final short CODE_5168     = 5168;
    public static final short CODE_5170     = 5170;
    public static final short CODE_5172     = 5172;
    public static final short CODE_5174     = 5174;
    public static final short CODE_5176     = 5176;
    public static final short CODE_5178     = 5178;
    public static final short CODE_5180     = 5180;
    public static final short CODE_5182     = 5182;
    public static final short CODE_5183     = 5183;
    public static final short CODE_5184     = 5184;
    public static final short CODE_5186     = 5186;
    public static final short CODE_5188     = 5188;
    public static final short CODE_5190     = 5190;
    public static final short CODE_5192     = 5192;
    public static final short CODE_5195     = 5195;
    public static final short CODE_5197     = 5197;
    public static final short CODE_5199     = 5199;
    public static final short CODE_5200     = 5200;
    public static final short CODE_5202     = 5202;
    public static final short CODE_5204     = 5204;
    public static final short CODE_5376     = 5376;
    public static final short CODE_5378     = 5378;
    public static final short CODE_5392     = 5392;
    public static final short CODE_5394     = 5394;
    public static final short CODE_5408     = 5408;
    public static final short CODE_5410     = 5410;
    public static final short CODE_5412     = 5412;
    public static final short CODE_5414     = 5414;
    public static final short CODE_5416     = 5416;
    public static final short CODE_5419     = 5419;
    public static final short CODE_5421     = 5421;
    public static final short CODE_5440     = 5440;
    public static final short CODE_5442     = 5442;
    public static final short CODE_5444     = 5444;
    public static final short CODE_5456     = 5456;
    public static final short CODE_5458     = 5458;
    public static final short CODE_5472     = 5472;
    public static final short CODE_5474     = 5474;
    public static final short CODE_5488     = 5488;
    public static final short CODE_5490     = 5490;
    public static final short CODE_5492     = 5492;
    public static final short CODE_5494     = 5494;
    /**
     * 5632 stands alone: the nearest constants are 5494 below and 5888 above.
     */
    public static final short CODE_5632     = 5632;
    public static final short CODE_5888     = 5888;
    public static final short CODE_5890     = 5890;
    public static final short CODE_5892     = 5892;
    public static final short CODE_5894     = 5894;
    public static final short CODE_6144     = 6144;
    public static final short CODE_6146     = 6146;
    public static final short CODE_6148     = 6148;
    public static final short CODE_6150     = 6150;
    public static final short CODE_6152     = 6152;
    public static final short CODE_6154     = 6154;
    /**
     * These three belong numerically between 4384 and 4400, near the top of the class, yet they
     * sit between 6154 and 6157. A value search must cover this spot as well.
     */
    public static final short CODE_4386     = 4386;
    public static final short CODE_4388     = 4388;
    public static final short CODE_4390     = 4390;
    public static final short CODE_6157     = 6157;
    public static final short CODE_6400     = 6400;
    public static final short CODE_6402     = 6402;
    public static final short CODE_6404     = 6404;
    public static final short CODE_6406     = 6406;
    public static final short CODE_6408     = 6408;
    public static final short CODE_6410     = 6410;
    public static final short CODE_6412     = 6412;
    public static final short CODE_6414     = 6414;
    public static final short CODE_6416     = 6416;
    public static final short CODE_6418     = 6418;
    public static final short CODE_6420     = 6420;
    public static final short CODE_6422     = 6422;
    /**
     * CODE_4120 lies between 6422 and 6432 in the source. Numerically it falls between 4118 and
     * 4128 in the trailing block at the end of the class.
     */
    public static final short CODE_4120     = 4120;
    public static final short CODE_6432     = 6432;
    public static final short CODE_6434     = 6434;
    public static final short CODE_6436     = 6436;
    public static final short CODE_6438     = 6438;
    public static final short CODE_6440     = 6440;
    public static final short CODE_6448     = 6448;
    public static final short CODE_6450     = 6450;
    public static final short CODE_6452     = 6452;
    public static final short CODE_6454     = 6454;
    public static final short CODE_6456     = 6456;
    public static final short CODE_6458     = 6458;
    public static final short CODE_6459     = 6459;
    public static final short CODE_6460     = 6460;
    public static final short CODE_6461     = 6461;
    public static final short CODE_6462     = 6462;
    /**
     * This run, from 24576 to 25124, is still below 32767, so it stays positive. For these values
     * the signed and unsigned readings are the same number, and no masking changes them.
     */
    public static final short CODE_24576    = 24576;
    public static final short CODE_24577    = 24577;
    public static final short CODE_24578    = 24578;
    public static final short CODE_24579    = 24579;
    public static final short CODE_24580    = 24580;
    public static final short CODE_24581    = 24581;
    public static final short CODE_24583    = 24583;
    public static final short CODE_24584    = 24584;
    public static final short CODE_24585    = 24585;
    public static final short CODE_24586    = 24586;
    public static final short CODE_24587    = 24587;
    public static final short CODE_24588    = 24588;
    public static final short CODE_24592    = 24592;
    public static final short CODE_24594    = 24594;
    public static final short CODE_24596    = 24596;
    public static final short CODE_24598    = 24598;
    public static final short CODE_24600    = 24600;
    public static final short CODE_25088    = 25088;
    public static final short CODE_25090    = 25090;
    public static final short CODE_25092    = 25092;
    public static final short CODE_25094    = 25094;
    public static final short CODE_25095    = 25095;
    public static final short CODE_25096    = 25096;
    /**
     * CODE_25093 is listed after 25096; numerically it sits between 25092 and 25094.
     */
    public static final short CODE_25093    = 25093;
    public static final short CODE_25120    = 25120;
    public static final short CODE_25121    = 25121;
    public static final short CODE_25122    = 25122;
    public static final short CODE_25123    = 25123;
    public static final short CODE_25124    = 25124;
    /**
     * Constants from here are negative because a Java short is signed. Read as an unsigned 16-bit
     * value, -32768 is 32768 and -30402 is 35134. Anything that widens one of these to an int must
     * mask with 0xFFFF to get those numbers.
     */
    public static final short CODE_NEG_32768 = -32768;
    /**
     * Compared as shorts, every constant in this band is smaller than every positive one:
     * CODE_NEG_32767 < CODE_4096. Read unsigned, the order flips, since 32769 > 4096. Sorting or
     * range checks done on the raw short values therefore put this band first. Short.toUnsignedInt
     * gives the same result as masking with 0xFFFF, for example -32767 to 32769.
     */
    public static final short CODE_NEG_32767 = -32767;
    public static final short CODE_NEG_32766 = -32766;
    public static final short CODE_NEG_32765 = -32765;
    public static final short CODE_NEG_32764 = -32764;
    public static final short CODE_NEG_32763 = -32763;
    public static final short CODE_NEG_32762 = -32762;
    public static final short CODE_NEG_32761 = -32761;
    public static final short CODE_NEG_32760 = -32760;
    public static final short CODE_NEG_32758 = -32758;
    public static final short CODE_NEG_32757 = -32757;
    public static final short CODE_NEG_32755 = -32755;
    public static final short CODE_NEG_32752 = -32752;
    public static final short CODE_NEG_32750 = -32750;
    public static final short CODE_NEG_32748 = -32748;
    public static final short CODE_NEG_32746 = -32746;
    public static final short CODE_NEG_32736 = -32736;
    public static final short CODE_NEG_32734 = -32734;
    public static final short CODE_NEG_32733 = -32733;
    public static final short CODE_NEG_32732 = -32732;
    public static final short CODE_NEG_32512 = -32512;
    public static final short CODE_NEG_32511 = -32511;
    public static final short CODE_NEG_32510 = -32510;
    public static final short CODE_NEG_32509 = -32509;
    public static final short CODE_NEG_32508 = -32508;
    public static final short CODE_NEG_32496 = -32496;
    public static final short CODE_NEG_32494 = -32494;
    public static final short CODE_NEG_32493 = -32493;
    public static final short CODE_NEG_32492 = -32492;
    public static final short CODE_NEG_32490 = -32490;
    public static final short CODE_NEG_32488 = -32488;
    public static final short CODE_NEG_32486 = -32486;
    public static final short CODE_NEG_32483 = -32483;
    public static final short CODE_NEG_32481 = -32481;
    public static final short CODE_NEG_32480 = -32480;
    public static final short CODE_NEG_32478 = -32478;
    public static final short CODE_NEG_32476 = -32476;
    public static final short CODE_NEG_32474 = -32474;
    public static final short CODE_NEG_32464 = -32464;
    public static final short CODE_NEG_32462 = -32462;
    public static final short CODE_NEG_32460 = -32460;
    public static final short CODE_NEG_32458 = -32458;
    public static final short CODE_NEG_32448 = -32448;
    public static final short CODE_NEG_32446 = -32446;
    public static final short CODE_NEG_32444 = -32444;
    public static final short CODE_NEG_32442 = -32442;
    /**
     * In this band the source runs from -32768 upward toward -30402, yet -32437 and -32435 come
     * before -32440. Numerically they belong between -32440 and -32432.
     */
    public static final short CODE_NEG_32437 = -32437;
    public static final short CODE_NEG_32435 = -32435;
    public static final short CODE_NEG_32440 = -32440;
    public static final short CODE_NEG_32432 = -32432;
    public static final short CODE_NEG_32430 = -32430;
    public static final short CODE_NEG_32416 = -32416;
    public static final short CODE_NEG_32400 = -32400;
    public static final short CODE_NEG_32398 = -32398;
    public static final short CODE_NEG_32396 = -32396;
    public static final short CODE_NEG_32394 = -32394;
    public static final short CODE_NEG_32384 = -32384;
    public static final short CODE_NEG_32382 = -32382;
    public static final short CODE_NEG_32380 = -32380;
    public static final short CODE_NEG_32378 = -32378;
    public static final short CODE_NEG_32376 = -32376;
    public static final short CODE_NEG_32374 = -32374;
    public static final short CODE_NEG_32373 = -32373;
    public static final short CODE_NEG_32368 = -32368;
    public static final short CODE_NEG_32366 = -32366;
    public static final short CODE_NEG_32256 = -32256;
    public static final short CODE_NEG_32255 = -32255;
    public static final short CODE_NEG_32254 = -32254;
    public static final short CODE_NEG_32252 = -32252;
    public static final short CODE_NEG_32250 = -32250;
    public static final short CODE_NEG_32248 = -32248;
    public static final short CODE_NEG_32245 = -32245;
    public static final short CODE_NEG_32243 = -32243;
    public static final short CODE_NEG_32241 = -32241;
    public static final short CODE_NEG_32240 = -32240;
    public static final short CODE_NEG_32238 = -32238;
    public static final short CODE_NEG_32237 = -32237;
    public static final short CODE_NEG_32236 = -32236;
    public static final short CODE_NEG_32235 = -32235;
    public static final short CODE_NEG_32234 = -32234;
    public static final short CODE_NEG_32232 = -32232;
    public static final short CODE_NEG_32229 = -32229;
    public static final short CODE_NEG_32227 = -32227;
    public static final short CODE_NEG_32225 = -32225;
    public static final short CODE_NEG_32224 = -32224;
    public static final short CODE_NEG_32222 = -32222;
    public static final short CODE_NEG_32221 = -32221;
    public static final short CODE_NEG_32220 = -32220;
    /**
     * CODE_NEG_32180 is placed between -32220 and -32219. Its numeric place is between -32181 and
     * -32176, about thirty lines below.
     */
    public static final short CODE_NEG_32180 = -32180;
    public static final short CODE_NEG_32219 = -32219;
    public static final short CODE_NEG_32218 = -32218;
    public static final short CODE_NEG_32216 = -32216;
    public static final short CODE_NEG_32215 = -32215;
    public static final short CODE_NEG_32214 = -32214;
    public static final short CODE_NEG_32213 = -32213;
    public static final short CODE_NEG_32212 = -32212;
    public static final short CODE_NEG_32211 = -32211;
    public static final short CODE_NEG_32209 = -32209;
    public static final short CODE_NEG_32208 = -32208;
    public static final short CODE_NEG_32207 = -32207;
    public static final short CODE_NEG_32206 = -32206;
    public static final short CODE_NEG_32205 = -32205;
    public static final short CODE_NEG_32204 = -32204;
    public static final short CODE_NEG_32202 = -32202;
    public static final short CODE_NEG_32200 = -32200;
    public static final short CODE_NEG_32197 = -32197;
    public static final short CODE_NEG_32195 = -32195;
    public static final short CODE_NEG_32193 = -32193;
    public static final short CODE_NEG_32192 = -32192;
    public static final short CODE_NEG_32190 = -32190;
    public static final short CODE_NEG_32188 = -32188;
    public static final short CODE_NEG_32187 = -32187;
    public static final short CODE_NEG_32186 = -32186;
    public static final short CODE_NEG_32184 = -32184;
    public static final short CODE_NEG_32182 = -32182;
    public static final short CODE_NEG_32181 = -32181;
    public static final short CODE_NEG_32176 = -32176;
    public static final short CODE_NEG_32174 = -32174;
    public static final short CODE_NEG_32172 = -32172;
    public static final short CODE_NEG_32160 = -32160;
    public static final short CODE_NEG_32158 = -32158;
    public static final short CODE_NEG_32144 = -32144;
    public static final short CODE_NEG_32142 = -32142;
    public static final short CODE_NEG_32140 = -32140;
    public static final short CODE_NEG_32138 = -32138;
    public static final short CODE_NEG_32136 = -32136;
    /**
     * -32143 and -32141 follow -32136 in the source. Numerically they fit between -32144 and
     * -32140 above.
     */
    public static final short CODE_NEG_32143 = -32143;
    public static final short CODE_NEG_32141 = -32141;
    /**
     * The band jumps from -32136 to -32000. Unsigned, -32000 is 65536 - 32000 = 33536.
     */
    public static final short CODE_NEG_32000 = -32000;
    public static final short CODE_NEG_31998 = -31998;
    public static final short CODE_NEG_31996 = -31996;
    public static final short CODE_NEG_31995 = -31995;
    public static final short CODE_NEG_31994 = -31994;
    public static final short CODE_NEG_31992 = -31992;
    public static final short CODE_NEG_31989 = -31989;
    public static final short CODE_NEG_31987 = -31987;
    public static final short CODE_NEG_31985 = -31985;
    public static final short CODE_NEG_31984 = -31984;
    public static final short CODE_NEG_31982 = -31982;
    public static final short CODE_NEG_31980 = -31980;
    public static final short CODE_NEG_31978 = -31978;
    public static final short CODE_NEG_31976 = -31976;
    public static final short CODE_NEG_31973 = -31973;
    public static final short CODE_NEG_31972 = -31972;
    public static final short CODE_NEG_31968 = -31968;
    public static final short CODE_NEG_31966 = -31966;
    public static final short CODE_NEG_31964 = -31964;
    public static final short CODE_NEG_31962 = -31962;
    public static final short CODE_NEG_31957 = -31957;
    public static final short CODE_NEG_31955 = -31955;
    public static final short CODE_NEG_31952 = -31952;
    public static final short CODE_NEG_31950 = -31950;
    public static final short CODE_NEG_31948 = -31948;
    public static final short CODE_NEG_31936 = -31936;
    public static final short CODE_NEG_31934 = -31934;
    public static final short CODE_NEG_31932 = -31932;
    public static final short CODE_NEG_31930 = -31930;
    /**
     * -31744 read unsigned is 65536 - 31744 = 33792. The run below steps mostly by 2, with a few
     * odd values in between.
     */
    public static final short CODE_NEG_31744 = -31744;
    public static final short CODE_NEG_31742 = -31742;
    public static final short CODE_NEG_31740 = -31740;
    public static final short CODE_NEG_31738 = -31738;
    public static final short CODE_NEG_31736 = -31736;
    public static final short CODE_NEG_31734 = -31734;
    public static final short CODE_NEG_31732 = -31732;
    public static final short CODE_NEG_31730 = -31730;
    public static final short CODE_NEG_31728 = -31728;
    public static final short CODE_NEG_31726 = -31726;
    public static final short CODE_NEG_31724 = -31724;
    public static final short CODE_NEG_31722 = -31722;
    public static final short CODE_NEG_31720 = -31720;
    public static final short CODE_NEG_31718 = -31718;
    public static final short CODE_NEG_31716 = -31716;
    public static final short CODE_NEG_31715 = -31715;
    public static final short CODE_NEG_31714 = -31714;
    public static final short CODE_NEG_31712 = -31712;
    public static final short CODE_NEG_31710 = -31710;
    public static final short CODE_NEG_31708 = -31708;
    public static final short CODE_NEG_31706 = -31706;
    public static final short CODE_NEG_31704 = -31704;
    public static final short CODE_NEG_31702 = -31702;
    public static final short CODE_NEG_31700 = -31700;
    public static final short CODE_NEG_31698 = -31698;
    /**
     * The source order here is -31698, -31697, -31699. -31699 is numerically the smallest of the
     * three, even though it is listed last.
     */
    public static final short CODE_NEG_31697 = -31697;
    public static final short CODE_NEG_31699 = -31699;
    public static final short CODE_NEG_31696 = -31696;
    public static final short CODE_NEG_31694 = -31694;
    public static final short CODE_NEG_31692 = -31692;
    public static final short CODE_NEG_31690 = -31690;
    public static final short CODE_NEG_31688 = -31688;
    public static final short CODE_NEG_31686 = -31686;
    public static final short CODE_NEG_31684 = -31684;
    public static final short CODE_NEG_31682 = -31682;
    public static final short CODE_NEG_31681 = -31681;
    public static final short CODE_NEG_31680 = -31680;
    public static final short CODE_NEG_31678 = -31678;
    public static final short CODE_NEG_31676 = -31676;
    public static final short CODE_NEG_31674 = -31674;
    public static final short CODE_NEG_31672 = -31672;
    public static final short CODE_NEG_31669 = -31669;
    public static final short CODE_NEG_31667 = -31667;
    public static final short CODE_NEG_31665 = -31665;
    public static final short CODE_NEG_31664 = -31664;
    public static final short CODE_NEG_31662 = -31662;
    public static final short CODE_NEG_31660 = -31660;
    public static final short CODE_NEG_31488 = -31488;
    public static final short CODE_NEG_31486 = -31486;
    public static final short CODE_NEG_31472 = -31472;
    public static final short CODE_NEG_31470 = -31470;
    public static final short CODE_NEG_31456 = -31456;
    public static final short CODE_NEG_31454 = -31454;
    public static final short CODE_NEG_31452 = -31452;
    public static final short CODE_NEG_31450 = -31450;
    public static final short CODE_NEG_31448 = -31448;
    public static final short CODE_NEG_31445 = -31445;
    public static final short CODE_NEG_31443 = -31443;
    public static final short CODE_NEG_31424 = -31424;
    public static final short CODE_NEG_31422 = -31422;
    public static final short CODE_NEG_31420 = -31420;
    public static final short CODE_NEG_31408 = -31408;
    public static final short CODE_NEG_31406 = -31406;
    public static final short CODE_NEG_31392 = -31392;
    public static final short CODE_NEG_31390 = -31390;
    public static final short CODE_NEG_31376 = -31376;
    public static final short CODE_NEG_31374 = -31374;
    public static final short CODE_NEG_31372 = -31372;
    public static final short CODE_NEG_31370 = -31370;
    /**
     * -31232 stands alone, with -31370 below and -30976 above. Unsigned it is 34304.
     */
    public static final short CODE_NEG_31232 = -31232;
    public static final short CODE_NEG_30976 = -30976;
    public static final short CODE_NEG_30974 = -30974;
    public static final short CODE_NEG_30972 = -30972;
    public static final short CODE_NEG_30970 = -30970;
    public static final short CODE_NEG_30720 = -30720;
    public static final short CODE_NEG_30718 = -30718;
    public static final short CODE_NEG_30716 = -30716;
    public static final short CODE_NEG_30714 = -30714;
    public static final short CODE_NEG_30712 = -30712;
    public static final short CODE_NEG_30710 = -30710;
    public static final short CODE_NEG_30707 = -30707;
    public static final short CODE_NEG_30464 = -30464;
    public static final short CODE_NEG_30462 = -30462;
    public static final short CODE_NEG_30460 = -30460;
    public static final short CODE_NEG_30458 = -30458;
    public static final short CODE_NEG_30456 = -30456;
    public static final short CODE_NEG_30454 = -30454;
    public static final short CODE_NEG_30452 = -30452;
    public static final short CODE_NEG_30450 = -30450;
    public static final short CODE_NEG_30448 = -30448;
    public static final short CODE_NEG_30446 = -30446;
    public static final short CODE_NEG_30444 = -30444;
    public static final short CODE_NEG_30442 = -30442;
    /**
     * CODE_NEG_32744 sits inside the -304xx run. Numerically it belongs between -32746 and -32736,
     * near the start of this band.
     */
    public static final short CODE_NEG_32744 = -32744;
    public static final short CODE_NEG_30432 = -30432;
    public static final short CODE_NEG_30430 = -30430;
    public static final short CODE_NEG_30428 = -30428;
    public static final short CODE_NEG_30426 = -30426;
    public static final short CODE_NEG_30424 = -30424;
    public static final short CODE_NEG_30416 = -30416;
    public static final short CODE_NEG_30414 = -30414;
    public static final short CODE_NEG_30412 = -30412;
    public static final short CODE_NEG_30410 = -30410;
    public static final short CODE_NEG_30408 = -30408;
    public static final short CODE_NEG_30406 = -30406;
    public static final short CODE_NEG_30405 = -30405;
    public static final short CODE_NEG_30404 = -30404;
    public static final short CODE_NEG_30403 = -30403;
    /**
     * This is the highest value of the first negative band. The next constant in the source drops
     * to -8192, and nothing between -30402 and -8192 is defined.
     */
    public static final short CODE_NEG_30402 = -30402;
    /**
     * Same rule as above: -8192 read as unsigned 16-bit is 57344.
     */
    public static final short CODE_NEG_8192  = -8192;
    /**
     * The second negative band spans -8192 to -7644, which is 57344 to 57892 read unsigned. -8191,
     * for example, is 65536 - 8191 = 57345.
     */
    public static final short CODE_NEG_8191  = -8191;
    public static final short CODE_NEG_8190  = -8190;
    public static final short CODE_NEG_8189  = -8189;
    public static final short CODE_NEG_8188  = -8188;
    public static final short CODE_NEG_8187  = -8187;
    public static final short CODE_NEG_8185  = -8185;
    public static final short CODE_NEG_8184  = -8184;
    public static final short CODE_NEG_8183  = -8183;
    public static final short CODE_NEG_8182  = -8182;
    public static final short CODE_NEG_8181  = -8181;
    public static final short CODE_NEG_8180  = -8180;
    public static final short CODE_NEG_8176  = -8176;
    public static final short CODE_NEG_8174  = -8174;
    public static final short CODE_NEG_8172  = -8172;
    public static final short CODE_NEG_8170  = -8170;
    public static final short CODE_NEG_8168  = -8168;
    public static final short CODE_NEG_7680  = -7680;
    /**
     * The order here is -7680, -7676, -7678, -7674, -7672, -7675, which is not monotonic. -7675
     * belongs between -7676 and -7674, and -7678 before -7676.
     */
    public static final short CODE_NEG_7676  = -7676;
    public static final short CODE_NEG_7678  = -7678;
    public static final short CODE_NEG_7674  = -7674;
    public static final short CODE_NEG_7672  = -7672;
    public static final short CODE_NEG_7675  = -7675;
    public static final short CODE_NEG_7648  = -7648;
    public static final short CODE_NEG_7647  = -7647;
    public static final short CODE_NEG_7646  = -7646;
    public static final short CODE_NEG_7645  = -7645;
    /**
     * -7644 is the largest value of the second negative band, 57892 unsigned. The next constants
     * in the source return to positive values near 4096.
     */
    public static final short CODE_NEG_7644  = -7644;
    /**
     * These values fall below 4370, the first constant in the class. Their place in the source
     * does not reflect their value.
     */
    public static final short CODE_4096 = 4096;
    public static final short CODE_4097 = 4097;
    /**
     * This block runs in ascending order from 4096 to 4368. CODE_4120 also falls in this range but
     * is declared elsewhere, between 6422 and 6432.
     */
    public static final short CODE_4098 = 4098;
    public static final short CODE_4099 = 4099;
    public static final short CODE_4100 = 4100;
    public static final short CODE_4101 = 4101;
    public static final short CODE_4102 = 4102;
    public static final short CODE_4103 = 4103;
    public static final short CODE_4104 = 4104;
    public static final short CODE_4106 = 4106;
    public static final short CODE_4107 = 4107;
    public static final short CODE_4109 = 4109;
    public static final short CODE_4112 = 4112;
    public static final short CODE_4114 = 4114;
    public static final short CODE_4116 = 4116;
    public static final short CODE_4118 = 4118;
    public static final short CODE_4128 = 4128;
    public static final short CODE_4130 = 4130;
    public static final short CODE_4131 = 4131;
    public static final short CODE_4132 = 4132;
    /**
     * The block jumps from 4132 to 4352, a span of 220 values. The class defines only CODE_4120 in
     * that range, and nothing between 4132 and 4352.
     */
    public static final short CODE_4352 = 4352;
    public static final short CODE_4353 = 4353;
    public static final short CODE_4354 = 4354;
    public static final short CODE_4355 = 4355;
    public static final short CODE_4356 = 4356;
    /**
     * 4368 is the highest value in this block. 4369, between it and 4370, has no constant.
     */
    public static final short CODE_4368 = 4368;

    /**
     * Writes name, value and sub, in that order, under the "data" key, then returns the bytes
     * taken from that key. Whatever reads the result must expect the fields in this order.
     */
    public static byte[] encode(String name, byte value, int sub){
        // Every call in this method names the literal key "data". Changing it in one call but not
        // the others would make those calls name different keys. The other two overloads use the
        // same literal.
        DataReader.begin("data");
        DataReader.writeString("data", name);
        // The value parameter is already a byte, so nothing is narrowed here. Java does not narrow
        // an int argument to byte in a method call, so encode("a", 1, 2) does not compile, while
        // encode("a", (byte) 1, 2) does.
        DataReader.writeByte("data", value);
        // Narrowing to byte keeps only the low 8 bits of sub. 300 becomes 44, and 200 becomes -56.
        DataReader.writeByte("data", (byte)sub);
        // The bytes are taken before the closing call on the same key. Swapping these two lines
        // would change what is returned.
        byte[] bytes = DataReader.toBytes("data");
        // The returned array is the one captured just before this call. Nothing in the method
        // touches the "data" key after release.
        DataReader.release("data");

        // Another narrowing example for the sub field: 511 keeps its low byte, 0xFF, and comes out
        // as -1, the same byte as -1 passed directly.
        return bytes;
    }

    /**
     * Same layout as the three-string overload, except the third string is the channel number
     * (ServerConfig.getChannel()) instead of coming from the caller.
     */
    public static byte[] encode(String name, String value){
        // The sequence matches the other overloads, but only two of the three strings come from
        // the caller.
        DataReader.begin("data");
        DataReader.writeString("data", name);
        DataReader.writeString("data", value);
        // The channel is read on every call. If ServerConfig.getChannel() returns different values
        // between calls, the same name and value encode to different bytes. For a given channel
        // string, this call sequence is identical to encode(name, value, thatChannel) in the
        // three-string overload.
        DataReader.writeString("data", ServerConfig.getChannel());
        // The bytes now hold name, value and the channel string in write order. A reader must take
        // them in that same order to recover each field.
        byte[] bytes = DataReader.toBytes("data");
        DataReader.release("data");

        return bytes;
    }

    /**
     * Writes name, value and connectionKey under the "data" key, in that order.
     */
    public static byte[] encode(String name, String value, String connectionKey){
        // Java picks the overload from the argument count and types. Three Strings select this
        // method, two select the channel form, and a String, a byte and an int select the byte
        // form.
        DataReader.begin("data");
        DataReader.writeString("data", name);
        DataReader.writeString("data", value);
        // connectionKey is written last, so it is the third field read back. Swapping any two
        // write calls changes the field order in the returned bytes.
        DataReader.writeString("data", connectionKey);
        byte[] bytes = DataReader.toBytes("data");
        DataReader.release("data");

        // Returns the array captured by toBytes, the same pattern as the other two overloads.
        return bytes;
    }
}
