package com.fenlalio.slavesdk;

import app.terminal.StringResources;

/**
 * Maps an operation, an error type and a result code to a localized message
 * and the message id reported together with it.
 */
class ErrorMessageMapper {

    /**
     * Works in two passes: a chain of defaults keyed mostly on resultId, then a switch on
     * appSuccessCode that overwrites the result only when one of its inner conditions matches. For
     * example, appSuccessCode 4, errorType 1 and resultId 13 first gets id 2 from the defaults;
     * case 4 only reacts to resultId 0 there, so id 2 is returned. With resultId 0 the same call
     * returns 17.
     */
    public static ErrorMessage buildErrorInfo(int appSuccessCode, int errorType, int resultId) {
        // Remains -1, with an empty message, when neither pass matches. For example,
        // appSuccessCode 3, errorType 4 and resultId 14 find no default, and there is no case 3,
        // so the result is id -1 with "".
        int appMessageId = -1;
        String mAppMessage = "";

        // Defaults by result code or error type; the operation specific mappings below take precedence.
        if (resultId == -1) {
            // This chain is first-match. resultId -1 is tested before everything else, so it wins
            // over the errorType defaults 11 to 14 as well.
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_80);
            appMessageId = 80;

        } else if (resultId == 29) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_6);
            appMessageId = 6;

        } else if (resultId == 25) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_10);
            appMessageId = 10;

        } else if (resultId == 34) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_8);
            appMessageId = 8;

        } else if (resultId == 26) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_7);
            appMessageId = 7;

        } else if (resultId == 13) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_2);
            appMessageId = 2;

        } else if (errorType == 5 && resultId == 0) {
            // This is the only default for resultId 0, and it applies only with errorType 5. Any
            // other errorType with resultId 0 gets nothing here and depends on the switch.
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_0);
            appMessageId = 0;

        } else if (resultId == 1) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_4);
            appMessageId = 4;

        } else if (resultId == 38) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_5);
            appMessageId = 5;

        } else if (resultId == 36) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_12);
            appMessageId = 12;

        } else if (resultId == 2 || resultId == 3 || resultId == 4) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
            appMessageId = 3;

        } else if (resultId == 15) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_79);
            appMessageId = 79;

        } else if (resultId == 47) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_46);
            appMessageId = 46;

        } else if (resultId == 48) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_47);
            appMessageId = 47;

        } else if (resultId == 49) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_59);
            appMessageId = 59;

        } else if (resultId == 50) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_70);
            appMessageId = 70;

        } else if (resultId == 51) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_78);
            appMessageId = 78;

        } else if (errorType == 11) {
            // The errorType defaults 11 to 14 come after all the specific resultId tests above. So
            // errorType 11 with resultId 29 reports id 6, not 74. Moving these branches up would
            // change which id wins.
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_74);
            appMessageId = 74;

        } else if (errorType == 12) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_75);
            appMessageId = 75;

        } else if (errorType == 13) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_76);
            appMessageId = 76;

        } else if (errorType == 14) {
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_77);
            appMessageId = 77;

        } else if (resultId == 5) {
            // resultId 5 is tested last, so errorType 11 to 14 take precedence over it. Only
            // errorTypes outside that range reach id 24 through this branch.
            mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_24);
            appMessageId = 24;
        }

        // Each branch below assigns only inside a matching inner condition, so an unmatched
        // combination keeps the default from above. There is no default label: appSuccessCode
        // values 3 and 9, values below 1 and values above 16 always return the first-pass result.
        // Every assignment looks its string up through SdkFacade.getContext(), so a default that
        // is overwritten here still costs one lookup.
        switch (appSuccessCode) {
            case 4:
                if (errorType == 1) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_17);
                        appMessageId = 17;
                    }

                } else if (errorType == 4) {
                    if (resultId == 0) {
                        // Id 11 is shared by several texts: error_code_11, error_code_11_op4,
                        // error_code_11_op5 and error_code_11_op12. The id alone does not tell
                        // which message was shown, so a new variant can reuse an id without
                        // touching the others.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11_op4);
                        appMessageId = 11;
                    } else if (resultId == 14) {
                        // resultId 14 has no default in the first pass. It only becomes id 3 where
                        // an operation maps it explicitly, as here for errorType 4 and 5.
                        // Elsewhere it stays -1 unless errorType is 11 to 14.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }

                } else if (errorType == 5) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_31);
                        appMessageId = 31;
                    } else if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 27) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_13);
                        appMessageId = 13;
                    } else if (resultId == 28) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_14);
                        appMessageId = 14;
                    } else if (resultId == 35) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_15);
                        appMessageId = 15;
                    }
                }
                break;
            case 5:
                if (errorType == 1) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_18);
                        appMessageId = 18;
                    }

                } else if (errorType == 4) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11_op5);
                        appMessageId = 11;
                    } else if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }

                } else if (errorType == 5) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_32);
                        appMessageId = 32;
                    } else if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 33) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_12_op5);
                        appMessageId = 12;
                    } else if (resultId == 35) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_16);
                        appMessageId = 16;
                    }
                }
                break;
            case 6:
                if (errorType == 1) {
                    // Unlike most branches, errorType 1 here overwrites regardless of resultId.
                    // This even replaces the resultId -1 default: appSuccessCode 6, errorType 1
                    // and resultId 13 return 9, not 2. Cases 10, 11, 13, 14, 15 and 16 do the
                    // same.
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_9);
                    appMessageId = 9;

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }

                } else if (errorType == 5) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_33);
                        appMessageId = 33;
                    } else if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 30) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_19);
                        appMessageId = 19;
                    }
                }
                break;
            case 1:
                if (errorType == 1) {
                    if (resultId == 0) {
                        // Operations 1 and 2 both report id 1 for this condition but use different
                        // texts, error_code_1_op1 and error_code_1_op2.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_1_op1);
                        appMessageId = 1;
                    }
                } else if (errorType == 2) {
                    if (resultId == 5) {
                        // Within errorType 2, resultId 5 gives the same id 24 that the first pass
                        // already assigns for resultId 5.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_24);
                        appMessageId = 24;

                    } else if (resultId == 6) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_25);
                        appMessageId = 25;

                    } else if (resultId == 7) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_26);
                        appMessageId = 26;

                    } else if (resultId == 14) {
                        // Operations 1 and 2 use error_code_3_op1_op2 for id 3, while every other
                        // operation uses error_code_3. Changing one text does not affect the
                        // other.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;
                    }
                } else if (errorType == 3) {

                    if (resultId == 0) {
                        // errorType 3 uses the same sub-mapping in cases 1, 2 and 15 for resultIds
                        // 9, 10 and 11 (ids 27, 28 and 29).
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11);
                        appMessageId = 11;

                    } else if (resultId == 9) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_27);
                        appMessageId = 27;

                    } else if (resultId == 10) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_28);
                        appMessageId = 28;

                    } else if (resultId == 11) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_29);
                        appMessageId = 29;
                    }
                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;

                    } else if (resultId == 22) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_22);
                        appMessageId = 22;

                    } else if (resultId == 0) {
                        // Operation 1 reports id 34 here, while operation 2 reports 35 for the
                        // same errorType and resultId. The result codes tested are otherwise
                        // identical between the two cases.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_34);
                        appMessageId = 34;
                    }
                }
                break;
            case 2:
                // This mirrors case 1. It differs only in the text for errorType 1 with resultId
                // 0, and in id 35 instead of 34 for errorType 5 with resultId 0.
                if (errorType == 1) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_1_op2);
                        appMessageId = 1;
                    }
                } else if (errorType == 2) {
                    if (resultId == 5) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_24);
                        appMessageId = 24;

                    } else if (resultId == 6) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_25);
                        appMessageId = 25;

                    } else if (resultId == 7) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_26);
                        appMessageId = 26;

                    } else if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;
                    }
                } else if (errorType == 3) {

                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11);
                        appMessageId = 11;

                    } else if (resultId == 9) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_27);
                        appMessageId = 27;

                    } else if (resultId == 10) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_28);
                        appMessageId = 28;

                    } else if (resultId == 11) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_29);
                        appMessageId = 29;
                    }
                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3_op1_op2);
                        appMessageId = 3;

                    } else if (resultId == 22) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_22);
                        appMessageId = 22;

                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_35);
                        appMessageId = 35;
                    }
                }
                break;
            case 7:
                if (errorType == 1) {

                    if (resultId == 0) {
                        // error_code_37 with id 37 is returned for resultId 0 under both errorType
                        // 1 and errorType 5 in this operation.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_37);
                        appMessageId = 37;

                    } else if (resultId == 14) {
                        // Only this operation maps resultIds 14, 17 and 22 under errorType 1.
                        // Under errorType 5 it maps just 0 and 21, so resultId 22 with errorType 5
                        // keeps its first-pass result.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 17) {
                        // Id 20 has two texts: error_code_20_op7 here and error_code_20_op16 in
                        // case 16.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_20_op7);
                        appMessageId = 20;
                    } else if (resultId == 21) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_21);
                        appMessageId = 21;
                    } else if (resultId == 22) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_22);
                        appMessageId = 22;
                    }

                } else if (errorType == 5) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_37);
                        appMessageId = 37;
                    } else if (resultId == 21) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_21);
                        appMessageId = 21;
                    }

                }

                break;
            case 8:
                if (errorType == 1) {
                    if (resultId == 0) {
                        // resultIds 23 and 24 are mapped only under errorType 1 in this operation.
                        // They have no default, so any other errorType leaves them at -1.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_42);
                        appMessageId = 42;
                    } else if (resultId == 21) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_21);
                        appMessageId = 21;
                    } else if (resultId == 22) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_22);
                        appMessageId = 22;
                    } else if (resultId == 23) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_40);
                        appMessageId = 40;
                    } else if (resultId == 24) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_41);
                        appMessageId = 41;
                    }

                } else if (errorType == 5) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_42);
                        appMessageId = 42;
                    } else if (resultId == 21) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_21);
                        appMessageId = 21;
                    }

                }
                break;
            case 10:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_48);
                    appMessageId = 48;
                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    // Cases 10 and 11 share this errorType 5 mapping for resultIds 14, 39, 40 and
                    // 19. They differ only for resultId 0, which gives 50 here and 51 in case 11.
                    // The tests compare distinct values, so their order inside this chain does not
                    // change the result.
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 39) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_43);
                        appMessageId = 43;
                    } else if (resultId == 40) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_45);
                        appMessageId = 45;
                    } else if (resultId == 19) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_44);
                        appMessageId = 44;
                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_50);
                        appMessageId = 50;
                    }
                }
                break;

            case 11:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_49);
                    appMessageId = 49;

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 39) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_43);
                        appMessageId = 43;
                    } else if (resultId == 40) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_45);
                        appMessageId = 45;
                    } else if (resultId == 19) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_44);
                        appMessageId = 44;
                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_51);
                        appMessageId = 51;
                    }
                }
                break;
            case 13:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_52);
                    appMessageId = 52;

                } else if (errorType == 2) {
                    // For cases 13 and 14, errorType 2 reacts only to resultId 0. Other resultIds
                    // keep the first-pass result.
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11);
                        appMessageId = 11;
                    }

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_55);
                        appMessageId = 55;
                    }
                }
                break;

            case 14:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_53);
                    appMessageId = 53;

                } else if (errorType == 2) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11);
                        appMessageId = 11;
                    }

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_56);
                        appMessageId = 56;
                    }
                }
                break;
            case 15:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_54);
                    appMessageId = 54;

                } else if (errorType == 3) {
                    if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11);
                        appMessageId = 11;
                    } else if (resultId == 9) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_27);
                        appMessageId = 27;

                    } else if (resultId == 10) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_28);
                        appMessageId = 28;

                    } else if (resultId == 11) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_29);
                        appMessageId = 29;
                    }

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 0) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_57);
                        appMessageId = 57;
                    }
                }
                break;
            case 16:
                if (errorType == 1) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_60);
                    appMessageId = 60;

                } else if (errorType == 4) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    }
                } else if (errorType == 5) {
                    if (resultId == 14) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_3);
                        appMessageId = 3;
                    } else if (resultId == 0) {
                        // resultIds 17 and 18 are mapped only under errorType 5 in this operation.
                        // resultId 17 shares id 20 with case 7, where it is mapped under errorType
                        // 1.
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_61);
                        appMessageId = 61;
                    } else if (resultId == 17) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_20_op16);
                        appMessageId = 20;
                    } else if (resultId == 18) {
                        mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_62);
                        appMessageId = 62;
                    }
                }
                break;
            case 12:
                // Every path of this case assigns, so first-pass defaults never reach the caller
                // for operation 12. For example, resultId -1 with errorType 5 returns 73, not 80.
                if (errorType == 5 && resultId == 0) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_72);
                    appMessageId = 72;
                } else if (errorType == 5) {
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_73);
                    appMessageId = 73;
                } else {
                    // This branch covers every errorType other than 5, including 11 to 14, whose
                    // first-pass defaults are therefore replaced by id 11.
                    mAppMessage = SdkFacade.getContext().getString(StringResources.error_code_11_op12);
                    appMessageId = 11;
                }
                break;
        }

        // The message and the id are set from the same final pass. Ids are not unique to one text,
        // as noted above.
        ErrorMessage errorInfo = new ErrorMessage();
        errorInfo.setMessage(mAppMessage);
        errorInfo.setMessageId(appMessageId);

        return errorInfo;
    }
}
