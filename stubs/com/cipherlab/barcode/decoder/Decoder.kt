// Stand-in for the CipherLab barcode API's decoder enums, with the values that the app names.
package com.cipherlab.barcode.decoder

enum class ClResult { S_OK }

enum class ReaderType { StandIn }

enum class Enable_State { FALSE, TRUE }

enum class InverseType { RegularOnly, InverseOnly, AutoDetect }

enum class AimerMode { TypicalAimer, OnePullAimAndRead, OnePullAimSecondPullRead }

enum class IlluminationPowerLevel { Level1, Level2, Level3, Level4 }

enum class SecurityLevel { Level0, Level1, Level2, Level3 }

enum class RedundancyLevel { Level1, Level2, Level3, Level4 }
